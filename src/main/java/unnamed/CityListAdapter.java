package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.oblevel.browser.utils.DimensionUtilsKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The city picker's list. With the header shown, its first row is the located city (123 while
 * locating, 132 once located, when it can be picked) and its second the grid of hot cities; then
 * one row per city. A newly located city is drawn once its row is on screen and the list rests.
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOCATED = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private final Context context;
    private final List<CityItem> allCities;
    private final List<CityEntry> hotCities;
    private List<CityItem> cities;
    private int locationState;
    private boolean showHeader;
    private boolean locatedChanged;
    private CityPickListener listener;
    private LinearLayoutManager layoutManager;

    public CityListAdapter(Context context, List<CityItem> cities, List<CityEntry> hotCities, int locationState) {
        this.context = context;
        this.allCities = cities;
        this.cities = cities;
        this.hotCities = hotCities;
        this.locationState = locationState;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setOnCityClickListener(CityPickListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Shows cities: the whole list again, or the cities found by a search. */
    public void updateData(List<CityItem> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    /** Scrolls the rows of an index entry ("定位", "热门", a letter) to the top. */
    public void scrollToLetter(String letter) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getSection().equals(letter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    public void setLocatedCity(LocatedCity city, int state) {
        if (allCities.isEmpty() || !(allCities.get(0) instanceof LocatedCity)) {
            return;
        }
        allCities.set(0, city);
        locationState = state;
        locatedChanged = true;
        resumeLoading();
    }

    /** Draws a newly located city, when the whole list is shown and its first row is on screen. */
    public void resumeLoading() {
        if (locatedChanged && cities == allCities && layoutManager != null
                && layoutManager.findFirstVisibleItemPosition() == 0) {
            locatedChanged = false;
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        CityItem city = cities.get(position);
        if (showHeader && position == 0 && city instanceof LocatedCity) {
            return TYPE_LOCATED;
        }
        if (showHeader && position == 1 && city instanceof CityEntry) {
            return TYPE_HOT;
        }
        return TYPE_CITY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HOT) {
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(3);
            grid.setPadding(DimensionUtilsKt.dpToPx(12f), DimensionUtilsKt.dpToPx(4f), DimensionUtilsKt.dpToPx(12f), DimensionUtilsKt.dpToPx(8f));
            view = grid;
        } else {
            view = cell(parent.getContext(), Gravity.CENTER_VERTICAL);
            view.setPadding(DimensionUtilsKt.dpToPx(16f), 0, DimensionUtilsKt.dpToPx(16f), 0);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewType == TYPE_HOT ? ViewGroup.LayoutParams.WRAP_CONTENT : DimensionUtilsKt.dpToPx(48f)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CityItem city = cities.get(position);
        if (holder.getItemViewType() == TYPE_HOT) {
            GridLayout grid = (GridLayout) holder.itemView;
            grid.removeAllViews();
            for (final CityEntry hot : hotCities) {
                TextView cell = cell(context, Gravity.CENTER);
                cell.setText(hot.getName());
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.width = 0;
                params.height = DimensionUtilsKt.dpToPx(36f);
                params.setMargins(DimensionUtilsKt.dpToPx(4f), DimensionUtilsKt.dpToPx(4f), DimensionUtilsKt.dpToPx(4f), DimensionUtilsKt.dpToPx(4f));
                cell.setBackgroundColor(Color.parseColor("#F2F2F2"));
                grid.addView(cell, params);
                cell.setOnClickListener(pick(position, hot));
            }
            return;
        }
        TextView text = (TextView) holder.itemView;
        text.setText(city.getName());
        boolean pickable = holder.getItemViewType() == TYPE_CITY || locationState == 132;
        text.setOnClickListener(pickable ? pick(position, city) : null);
        text.setClickable(pickable);
    }

    private View.OnClickListener pick(final int position, final CityItem city) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCitySelected(position, city);
                }
            }
        };
    }

    private TextView cell(Context context, int gravity) {
        TextView text = new TextView(context);
        text.setGravity(gravity);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return text;
    }

}
