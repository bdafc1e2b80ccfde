// Stand-in for the plugin framework's (outside code) bytecode-transform helpers: plain pass-throughs, the tag is ignored.
package com.bytedance.pangle.transform;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.pangle.Zeus;

import java.lang.reflect.Method;

public final class ZeusTransformUtils {

    private ZeusTransformUtils() {
    }

    /**
     * Both c and tag are ignored and o comes back unchecked, so an object of the wrong type is
     * only caught by the caller's own cast.
     */
    public static Object preCheckCast(Object o, Class<?> c, String tag) {
        return o;
    }

    public static Object wrapperContextForParams(Object o, Class<?> c, String tag) {
        if (o instanceof Context && Zeus.getAppApplication() == null) {
            Zeus.noteContext((Context) o);
        }
        return o;
    }

    public static int mapRes(int id, String type, String name) {
        return id;
    }

    public static boolean instanceOf(Object o, Class<?> c) {
        return o != null && c.isInstance(o);
    }

    /** The context an owner (Context, View, Fragment, Dialog, provider, or anything with getContext()) belongs to. */
    public static Context getContext(Object owner, String tag) {
        Context context = null;
        if (owner == null) {
            return null;
        } else if (owner instanceof Context) {
            context = (Context) owner;
        } else if (owner instanceof View) {
            context = ((View) owner).getContext();
        } else if (owner instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment f = (androidx.fragment.app.Fragment) owner;
            context = f.getContext() != null ? f.getContext() : f.getActivity();
        } else if (owner instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) owner;
            context = f.getContext() != null ? f.getContext() : f.getActivity();
        } else if (owner instanceof Dialog) {
            context = ((Dialog) owner).getContext();
        } else if (owner instanceof ContentProvider) {
            context = ((ContentProvider) owner).getContext();
        } else {
            context = contextByReflection(owner);
        }
        Zeus.noteContext(context);
        return context;
    }

    private static Context contextByReflection(Object owner) {
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getContext");
                if (!Context.class.isAssignableFrom(m.getReturnType())) {
                    return null;
                }
                m.setAccessible(true);
                return (Context) m.invoke(owner);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static Resources getResources(Object owner, String tag) {
        Context context = getContext(owner, tag);
        return context == null ? null : context.getResources();
    }

    public static View inflate(Object ctxOrInflater, int layout, ViewGroup root, String tag) {
        return inflaterOf(ctxOrInflater).inflate(layout, root);
    }

    public static View inflate(Object ctxOrInflater, int layout, ViewGroup root, boolean attach, String tag) {
        return inflaterOf(ctxOrInflater).inflate(layout, root, attach);
    }

    private static LayoutInflater inflaterOf(Object o) {
        if (o instanceof LayoutInflater) {
            return (LayoutInflater) o;
        }
        return LayoutInflater.from(getContext(o, null));
    }

    /** Starts the activity; a non-Activity context (the callers pass the application) needs a new task. */
    public static void startActivity(Context c, Intent i, String tag) {
        if (!(c instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(i);
    }

    public static Context wrapperContext(Context c, String tag) {
        return c;
    }

    public static Activity wrapperContext2Activity(Activity a, String tag) {
        return a;
    }

    public static Class<?> forName(String name, String tag) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static int getIdentifier(Resources r, String name, String type, String pkg, String tag) {
        return r.getIdentifier(name, type, pkg);
    }
}
