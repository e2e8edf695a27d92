/*
 * Wraps another apk's Resources and package name so layouts and resource ids can be looked up by
 * name. All the name-based getters go through get, which returns 0 for unknown names. The
 * constructor builds a context that carries those resources. getLayoutInflater lazily creates an
 * inflater on that context, with a factory that builds views by reflection. inflateView resolves
 * the layout id with getLayout and then inflates it with that inflater.
 */
package com.q1.mender.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.q1.mender.util.LogUtils;

import java.lang.reflect.Constructor;

/**
 * Helper methods for accessing resources from external apk.
 * <p/>
 */
public class ResHelper {
    /** Context and resources objects from external apk. */
    private final Resources mResources;
    /**
     * Package searched by getIdentifier, so ids are looked up in the external package's resource
     * table.
     */
    private final String mPackageName;
    /**
     * Context that the inflater is built on: either the new package context holding mResources, or
     * the base context if that setup failed.
     */
    private final Context mResContext;

    /** A LayoutInflater instance that is used to inflate resources. */
    private LayoutInflater mInflater;

    /** Native widget package names that may be referenced by external apk. */
    private String mPrefixArr[] = {"android.widget.",     // Widget
            "android.view.",            // SurfaceView
            "android.webkit.",          // WebView
            "android.support.v7.widget." // RecyclerView
    };

    /**
     * Construct with the resources and package name from external apk.
     *
     * @param c           Base context.
     * @param resources   Resources of external apk.
     * @param packageName Package name of external apk.
     */
    public ResHelper(Context c, Resources resources, String packageName) {
        // Create base context prudently
        Context resContext = null;
        try {
            // A fresh context for the caller's own package, so the field change below touches only
            // this new context and not c.
            resContext = c.createPackageContext(c.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            // Points this context's mResources field at the external resources through Reflector,
            // so views inflated with it read the external apk's resources.
            Reflector.with(resContext).field("mResources").set(resources);
        } catch (Exception e) {
            LogUtils.d("Init ResHelper failed, " + e.getMessage());
            // On any failure the base context is used as is; ids still come from mResources, but
            // the inflater then reads layouts through c's own resources.
            resContext = c;
        }

        mResContext = resContext;
        mResources = resources;
        mPackageName = packageName;
    }

    /**
     * Create a view with the given class name and attribute set.
     *
     * @param className Class name of view.
     * @param context   Base context.
     * @param attrs     The attribute set.
     * @return The view instance if succeed, otherwise null.
     */
    private View createView(String className, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // Class.forName uses the loader of this class; a missing class, no public two-argument
            // constructor, or a non-View class is only logged and returns null, which the factory
            // treats as a reason to try the next prefix.
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class, AttributeSet.class});
            view = (View) constructor.newInstance(context, attrs);
        } catch (Exception e) {
            LogUtils.d("failed to create view: " + className);
        }

        return view;
    }

    /**
     * Get an identifier by name, type and package name.
     *
     * @param name Name of the desired resource.
     * @param type Type of the desired resource.
     * @return The associated resource identifier. Returns 0 if no such resource was found.
     * @see Resources#getIdentifier
     */
    public int get(String name, String type) {
        // Returns 0 when no resource of that name and type exists in the package.
        return mResources.getIdentifier(name, type, mPackageName);
    }

    /**
     * Get an identifier by the given color name.
     *
     * @param name Color name.
     * @return An identifier.
     * @see ResHelper#get(String, String)
     */
    public int getColor(String name) {
        return get(name, "color");
    }

    /**
     * Get an identifier by the given dimen name.
     *
     * @param name Dimen name.
     * @return An identifier.
     * @see ResHelper#get(String, String)
     */
    public int getDimen(String name) {
        return get(name, "dimen");
    }

    /**
     * Get an identifier by the given drawable name.
     *
     * @param name Drawable name.
     * @return An identifier.
     * @see ResHelper#get(String, String)
     */
    public int getDrawable(String name) {
        return get(name, "drawable");
    }

    /**
     * Get an identifier by the given id name.
     *
     * @param name Id name.
     * @return An identifier.
     * @see ResHelper#get(String, String)
     */
    public int getId(String name) {
        return get(name, "id");
    }

    /**
     * Get an identifier by the given layout name.
     *
     * @param name Layout name.
     * @return An identifier.
     * @see ResHelper#get(String, String)
     */
    public int getLayout(String name) {
        return get(name, "layout");
    }

    /**
     * Get a LayoutInflater instance associated with given resources.
     *
     * @return A LayoutInflate instance.
     */
    public LayoutInflater getLayoutInflater() {
        // Built once and reused, so every later call returns the same inflater with the same
        // factory.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mResContext);
            // setFactory may be applied only once per inflater; when the factory returns null, the
            // inflater falls back to creating the view itself.
            mInflater.setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    View view = null;
                    // A dotted tag is a full class name, e.g.
                    // "android.support.v7.widget.RecyclerView"; a plain tag such as "LinearLayout"
                    // is tried as "android.widget.LinearLayout", then "android.view.LinearLayout",
                    // and so on.
                    if (name.contains(".")) {
                        // Create custom view
                        view = createView(name, context, attrs);
                    } else {
                        // Create native widget
                        for (String prefix : mPrefixArr) {
                            view = createView(prefix + name, context, attrs);
                            if (view != null) {
                                break;
                            }
                        }
                    }
                    return view;
                }
            });
        }

        return mInflater;
    }

    /**
     * Get package name of external apk.
     *
     * @return Package name.
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Get context associated with external apk.
     *
     * @return The context.
     */
    public Context getResContext() {
        return mResContext;
    }

    /**
     * Get resources associated with external apk.
     *
     * @return The resources.
     */
    public Resources getResources() {
        return mResources;
    }

    /**
     * Get an identifier by the given string name.
     *
     * @param name String name.
     * @return An identifier.
     * @see ResHelper#get(String, String)
     */
    public int getString(String name) {
        return get(name, "string");
    }
    
    /**
     * Gets the string value assigned to a particular resource ID.
     *
     * @param id String ID.
     * @return String assigned to the resource ID.
     * @see Resources#getString(int)
     */
    public String getString(int id) {
        // Throws Resources.NotFoundException if the id does not exist in the external resources.
        return mResources.getString(id);
    }

    /**
     * Get an identifier by the given style name.
     *
     * @param name Style name.
     * @return An identifier.
     * @see ResHelper#get(String, String)
     */
    public int getStyle(String name) {
        return get(name, "style");
    }

    /**
     * Inflate resources referenced by the given layout name.
     *
     * @param resName Name of layout.
     * @return The view created from the resources.
     * @see ResHelper#inflateView(String, ViewGroup)
     */
    public View inflateView(String resName) {
        // With no root, the layout params of the layout's top element are not applied to the
        // returned view.
        return inflateView(resName, null);
    }

    /**
     * Inflate resources referenced by the given layout name.
     *
     * @param resName Name of resource.
     * @param root    Optional view to be the parent of the generated hierarchy.
     * @return The view inflated from the given resource.
     * @see ResHelper#inflateView(String, ViewGroup, boolean)
     */
    public View inflateView(String resName, ViewGroup root) {
        return inflateView(resName, root, false);
    }

    /**
     * Inflate resources referenced by the given layout name.
     *
     * @param resName       Name of resource.
     * @param root          Optional view to be the parent of the generated hierarchy.
     * @param attachToRoot  Whether the inflated hierarchy should be attached to
     *                      the root parameter.
     * @return The view inflated from the given resource.
     */
    public View inflateView(String resName, ViewGroup root, boolean attachToRoot) {
        // An unknown layout name gives id 0, and inflate then throws Resources.NotFoundException
        // instead of returning null.
        return getLayoutInflater().inflate(getLayout(resName), root, attachToRoot);
    }
}
