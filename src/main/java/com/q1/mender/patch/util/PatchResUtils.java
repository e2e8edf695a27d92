/*
 * Finds resource ids by name for patch code. Each lookup uses the ResHelper held by MenderPatch
 * when there is one, and otherwise MenderPatch's own resources and package. The typed getters
 * differ only in the type string passed to getIdentifier. inflate makes the same choice between
 * the helper and a plain LayoutInflater.
 */
package com.q1.mender.patch.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.q1.mender.helper.ResHelper;
import com.q1.mender.patch.MenderPatch;

public class PatchResUtils {

    /**
     * getIdentifier returns 0 when no resource matches the name and type, so these getters return
     * 0 instead of throwing.
     */
    private static int get(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    public static int getColorRes(String name) {
        return get(name, "color");
    }

    public static int getDimenRes(String name) {
        return get(name, "dimen");
    }

    public static int getDrawableRes(String name) {
        return get(name, "drawable");
    }

    public static int getIdRes(String name) {
        return get(name, "id");
    }

    public static int getLayoutRes(String name) {
        return get(name, "layout");
    }

    /**
     * Any existing helper supplies the package name, even when getResources below falls back to
     * MenderPatch because the helper's Resources is null.
     */
    private static String getPackageName() {
        ResHelper resHelper = getResHelper();
        if (resHelper != null) {
            return resHelper.getPackageName();
        }
        return MenderPatch.with().getPackageName();
    }

    private static ResHelper getResHelper() {
        return MenderPatch.with().getResHelper();
    }

    private static Resources getResources() {
        ResHelper resHelper = getResHelper();
        if (resHelper != null && resHelper.getResources() != null) {
            return resHelper.getResources();
        }

        return MenderPatch.with().getResources();
    }

    public static String getString(String name) {
        // A missing name gives id 0, and Resources.getString then throws
        // Resources.NotFoundException.
        return getResources().getString(getStringRes(name));
    }

    public static int getStringRes(String name) {
        return get(name, "string");
    }

    public static int getStyleRes(String name) {
        return get(name, "style");
    }

    public static View inflate(Context context, String layoutName, ViewGroup parent) {
        View view;

        if (getResHelper() != null) {
            view = getResHelper().inflateView(layoutName, parent);
        } else {
            int id = getLayoutRes(layoutName);
            // With a non-null parent, the view is attached and the parent is returned, not the
            // inflated view.
            view = LayoutInflater.from(context).inflate(id, parent);
        }

        return view;
    }
}
