/*
 * Holds one menu action, either an Intent to start (with an optional start-options Bundle) or a
 * Runnable to run, together with an icon and a label value, and executes it through the static
 * invoke. The Intent and Runnable constructors reject a null action. The copy constructor shares
 * references with the original. getLabel resolves the stored label value through ResourceUtils
 * only when a Context is supplied, and ActionMap subclasses this type as Entry to add a menu group
 * and order.
 */
package ch.abacus.android.lib.util.android;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.Serializable;

/** A single action in a menu */
public class Action {

    // ************** DEFS **************

    private static final String TAG = Action.class.getName();

    // ************** VARS **************

    private Serializable icon;
    /**
     * Stored as given and only turned into text by getLabel; the setter stores an int resource id.
     */
    private Serializable labelResource;
    /**
     * Holds the Intent or Runnable from the constructors; invoke treats any other type as
     * unsupported and returns false, and that includes a Parcelable set through setAction that is
     * not an Intent.
     */
    private Object action;
    private Bundle options;
    /**
     * Tri-state: null, true or false, read by ActionMap when it places the item in a menu.
     */
    private Boolean alwaysVisible;

    // ************** CONST/DEST **************

    public Action(Serializable icon, Serializable labelResource, Intent action, Bundle options) {
        if (action == null) {
            throw new NullPointerException();
        }
        this.icon = icon;
        this.labelResource = labelResource;
        this.action = action;
        this.options = options;
    }

    public Action(Serializable icon, Serializable labelResource, Intent action) {
        this(icon, labelResource, action, null);
    }

    /**
     * Leaves options null, since start options only apply when an Intent is started.
     */
    public Action(Serializable icon, Serializable labelResource, Runnable action) {
        if (action == null) {
            throw new NullPointerException();
        }
        this.icon = icon;
        this.labelResource = labelResource;
        this.action = action;
    }

    /**
     * Copies references, so the copy and the original share the same Intent or Runnable and the
     * same options Bundle.
     */
    public Action(Action other) {
        icon = other.icon;
        labelResource = other.labelResource;
        action = other.action;
        options = other.options;
        alwaysVisible = other.alwaysVisible;
    }

    /**
     * Leaves action null; invoke then logs and returns false unless setAction is called first.
     */
    protected Action() {
    }

    // ************** FUNCS **************

    public Object getIcon() {
        return icon;
    }

    public Action setIcon(Serializable icon) {
        this.icon = icon;
        return this;
    }

    public String getLabel(Context context) {
        return ResourceUtils.getStringFromAbstractValue(context, labelResource);
    }

    public void setLabelResource(int labelResource) {
        this.labelResource = labelResource;
    }

    public Object getAction() {
        return action;
    }

    public Action setAction(Parcelable action) {
        this.action = action;
        return this;
    }

    public Boolean getAlwaysVisible() {
        return alwaysVisible;
    }

    public void setAlwaysVisible(Boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }

    /**
     * @param invokingComponent the Activity or Fragment context that invokes the action.
     *
     * @return {@code true} if the action could be invoked, {@code false} otherwise.
     */
    public static boolean invoke(ComponentCallbacks invokingComponent, Action item) {
        // item must be non-null. An Intent needs a component to start from, while a Runnable runs
        // synchronously on the calling thread and ignores invokingComponent, which may then be
        // null.
        if (item.action instanceof Intent) {
            final Intent intent = (Intent) item.action;
            if (invokingComponent instanceof Activity) {
                ((Activity) invokingComponent).startActivity(intent, item.options);
                return true;
            } else if (invokingComponent instanceof Fragment) {
                ((Fragment) invokingComponent).startActivity(intent, item.options);
                return true;
            } else {
                // Only an Activity or a support-library Fragment can start the Intent; any other
                // component, including null, throws instead of returning false.
                if (invokingComponent != null) {
                    throw new IllegalArgumentException("Unsupported type of invokingComponent: " + invokingComponent.getClass());
                } else {
                    throw new NullPointerException("invokingComponent cannot be null");
                }
            }
        } else if (item.action instanceof Runnable) {
            ((Runnable) item.action).run();
            return true;
        } else if (item.action != null) {
            Log.e(TAG, "Got entry with unsupported action object of type: " + item.action.getClass().getName());
            return false;
        } else {
            Log.e(TAG, "Got entry with action = null");
            return false;
        }
    }

}
