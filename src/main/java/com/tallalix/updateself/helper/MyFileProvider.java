/*
 * Declares an empty FileProvider subclass that is marked as targeting Android N.
 */
package com.tallalix.updateself.helper;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.core.content.FileProvider;

@TargetApi(Build.VERSION_CODES.N)
public class MyFileProvider extends FileProvider {

}
