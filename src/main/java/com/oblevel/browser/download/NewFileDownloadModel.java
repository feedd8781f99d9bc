/*
 * Holds one download's id, URL, target path, progress, status, error and etag, plus three washPkg
 * fields, and can be passed through a Parcel. Status and bytes-so-far sit in atomic holders, so
 * single reads and writes of those two need no lock; the other fields are plain. writeToParcel and
 * the Parcel constructor must keep the same field order and types, and CREATOR connects that
 * constructor to the Parcelable framework.
 */
package com.oblevel.browser.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Parcelable download entity.
 */
public class NewFileDownloadModel implements Parcelable {

    private String id;
    private String url;
    private String path;
    private boolean pathAsDirectory;
    private String filename;
    /**
     * Held as an int but read and written as a byte, so only values from -128 to 127 survive
     * getStatus and parceling.
     */
    private final AtomicInteger status;
    private final AtomicLong sofar;
    private long total;
    private String errMsg;
    private String etag;
    private int connectionCount;
    /**
     * Derived from total in setTotal rather than set directly.
     */
    private boolean isLargeFile;

    private String washPkgData;
    private String washPkg;
    private int washPkgState;

    public void setPath(String path, boolean isDirectory) {
        this.path = path;
        this.pathAsDirectory = isDirectory;
    }

    public void setTotal(long total) {
        // For example, a total of 3,000,000,000 exceeds 2,147,483,647, so the download is marked
        // large.
        this.isLargeFile = total > Integer.MAX_VALUE;
        this.total = total;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setWashPkgData(String washPkgData) {
        this.washPkgData = washPkgData;
    }

    public byte getStatus() {
        // Narrowed to a byte, which matches the byte passed to setStatus.
        return (byte) status.get();
    }

    public long getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public String getWashPkg() {
        return washPkg;
    }

    public String getWashPkgData() {
        return washPkgData;
    }

    public int getWashPkgState() {
        return washPkgState;
    }

    public boolean isPathAsDirectory() {
        return pathAsDirectory;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.path);
        // Booleans travel as one byte: 1 for true, 0 for false.
        dest.writeByte(this.pathAsDirectory ? (byte) 1 : (byte) 0);
        dest.writeString(this.filename);
        // Written as a single byte, matching the readByte in the Parcel constructor.
        dest.writeByte((byte) this.status.get());
        dest.writeLong(this.sofar.get());
        dest.writeLong(this.total);
        dest.writeString(this.errMsg);
        dest.writeString(this.etag);
        dest.writeInt(this.connectionCount);
        dest.writeByte(this.isLargeFile ? (byte) 1 : (byte) 0);
        dest.writeString(this.washPkgData);
        dest.writeString(this.washPkg);
        dest.writeInt(this.washPkgState);
    }

    /**
     * Creates only the atomic holders; every other field keeps its default of null, 0 or false
     * until a setter runs.
     */
    public NewFileDownloadModel() {
        sofar = new AtomicLong();
        status = new AtomicInteger();
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * made on the other.
     */
    protected NewFileDownloadModel(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.path = in.readString();
        this.pathAsDirectory = in.readByte() != 0;
        this.filename = in.readString();
        // The byte read here is widened into the AtomicInteger, so a status written as -1 reads
        // back as -1.
        this.status = new AtomicInteger(in.readByte());
        this.sofar = new AtomicLong(in.readLong());
        this.total = in.readLong();
        this.errMsg = in.readString();
        this.etag = in.readString();
        this.connectionCount = in.readInt();
        this.isLargeFile = in.readByte() != 0;
        this.washPkgData = in.readString();
        this.washPkg = in.readString();
        this.washPkgState = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setWashPkg(String washPkg) {
        this.washPkg = washPkg;
    }

    public long getSofar() {
        return sofar.get();
    }

    public void setStatus(byte status) {
        this.status.set(status);
    }

    public void setWashPkgState(int state) {
        this.washPkgState = state;
    }

    public void setSofar(long sofar) {
        this.sofar.set(sofar);
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    /**
     * Used by the Parcelable framework to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<NewFileDownloadModel> CREATOR = new Creator<NewFileDownloadModel>() {
        @Override
        public NewFileDownloadModel createFromParcel(Parcel in) {
            return new NewFileDownloadModel(in);
        }

        @Override
        public NewFileDownloadModel[] newArray(int size) {
            return new NewFileDownloadModel[size];
        }
    };
}
