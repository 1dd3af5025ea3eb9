/*
 * Collects the settings for one background task and hands them to the task manager in a single
 * call to scheduleTaskInternal. Task, owner, scope, listener and delay are kept in fields, while
 * notification settings go into the extras bundle under TaskDescriptor keys. Caller-supplied
 * values go into a separate userExtras bundle that is created on first use and nested inside
 * extras only at scheduling time. All configuration calls must come before schedule(), which
 * consumes the builder: after it, the task reference is cleared and further schedule() calls
 * return null.
 */
package ch.abacus.android.lib.manager.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;

import ch.abacus.android.lib.util.concurrent.ExecutionListener;
import ch.abacus.android.lib.util.concurrent.Task;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Each configuration method returns this so calls can be chained, except removeExtra, which
 * returns nothing.
 */
public class JobBuilder<T> {

    /**
     * Held weakly so that an unscheduled builder does not keep the manager alive; schedule()
     * checks whether it has been collected.
     */
    private final WeakReference<TaskManager> taskManagerRef;

    /**
     * Passed through to the manager unchanged and dropped after scheduling so the builder no
     * longer references the activity.
     */
    private Activity owner;
    /**
     * Stays null unless inScope() is called, and is passed to the manager as is.
     */
    private TaskManager.LifecycleScope scope;
    /**
     * Non-null from construction until schedule() succeeds; null afterwards marks the builder as
     * already used.
     */
    private Task<T> task;

    /**
     * Always present, and holds only the notification settings plus, at scheduling time, the
     * nested user extras.
     */
    private Bundle extras = new Bundle();
    /**
     * Null means no user extras, so schedule() adds the nested bundle only when it is non-null.
     */
    private Bundle userExtras = null;

    /**
     * Defaults to no delay, with seconds as the unit; neither the sign nor the size of the value
     * is checked here.
     */
    private long delay = 0;
    private TimeUnit delayUnit = TimeUnit.SECONDS;
    private ExecutionListener<T> listener;

    JobBuilder(TaskManager taskManager, Activity owner, Task<T> task) {
        taskManagerRef = new WeakReference<>(taskManager);
        // The weak reference is created before this check, but the NullPointerException still
        // prevents a builder from existing without a task.
        if (task == null) {
            throw new NullPointerException();
        }
        this.task = task;
        this.owner = owner;
    }

    /**
     * Specifies the lifecycle scope of the task.
     *
     * @param scope The scope.
     * @return This builder.
     */
    public JobBuilder<T> inScope(TaskManager.LifecycleScope scope) {
        // Null is accepted and simply replaces any earlier scope.
        this.scope = scope;
        return this;
    }

    /**
     * Configures a delay for this task.
     *
     * @param delay The delay.
     * @param unit  The delay unit.
     * @return This builder.
     */
    public JobBuilder<T> withDelay(long delay, TimeUnit unit) {
        // The unit must be non-null because it is handed on with the delay; the delay value itself
        // is not validated.
        if (unit == null) {
            throw new NullPointerException();
        }
        this.delay = delay;
        this.delayUnit = unit;
        return this;
    }

    /**
     * Configures the task to be displayed inside the notification center.
     *
     * @param shouldHaveNotification whether or not to display the task.
     * @return This builder.
     */
    public JobBuilder<T> withNotification(boolean shouldHaveNotification) {
        // Stored under a fixed key, so calling this again overwrites the earlier choice.
        extras.putBoolean(TaskManager.TaskDescriptor.EXTRA_SHOULD_HAVE_NOTIFICATION, shouldHaveNotification);
        return this;
    }

    /**
     * Set the title for this task to display inside the notification center.
     *
     * @param titleText The title text.
     * @return This builder.
     */
    public JobBuilder<T> withTitle(CharSequence titleText) {
        extras.putCharSequence(TaskManager.TaskDescriptor.EXTRA_TITLE_TEXT, titleText);
        return this;
    }

    /**
     * Set the title for this task to display inside the notification center.
     *
     * @param titleText The title text identifier.
     * @return This builder.
     */
    public JobBuilder<T> withTitle(@StringRes int titleText) {
        // Uses the same key as the CharSequence overload, so whichever title call comes last
        // replaces the other; the stored value is then either text or an int resource id.
        extras.putInt(TaskManager.TaskDescriptor.EXTRA_TITLE_TEXT, titleText);
        return this;
    }

    /**
     * Set the description for this task to display inside the notification center.
     *
     * @param description The description text.
     * @return This builder.
     */
    public JobBuilder<T> withDescription(CharSequence description) {
        extras.putCharSequence(TaskManager.TaskDescriptor.EXTRA_DESCRIPTION_TEXT, description);
        return this;
    }

    /**
     * Set the description for this task to display inside the notification center.
     *
     * @param description The description text identifier.
     * @return This builder.
     */
    public JobBuilder<T> withDescription(@StringRes int description) {
        // Shares its key with the CharSequence overload, so the last description call wins and the
        // reader of the key may find either type.
        extras.putInt(TaskManager.TaskDescriptor.EXTRA_DESCRIPTION_TEXT, description);
        return this;
    }

    /**
     * Attach a listener to the task before it is scheduled.
     *
     * @param listener The listener to attach.
     * @return This builder.
     */
    public JobBuilder<T> notify(ExecutionListener<T> listener) {
        // Only one listener is kept; a later call replaces the earlier one instead of adding to
        // it.
        this.listener = listener;
        return this;
    }


    //CHECKSTYLE:OFF Overloads to set extra parameters.
    public JobBuilder<T> putExtra(String key, boolean value) {
        // The user bundle is created on the first put, and every putExtra overload repeats this
        // lazy creation.
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putBoolean(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, byte value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putByte(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, char value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putChar(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, short value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putShort(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, int value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putInt(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, long value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putLong(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, float value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putFloat(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, double value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putDouble(key, value);
        return this;
    }

    /**
     * A String argument resolves to this overload rather than the CharSequence or Serializable
     * ones, because String is the most specific match.
     */
    public JobBuilder<T> putExtra(String key, String value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putString(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, CharSequence value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putCharSequence(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, Parcelable value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putParcelable(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, Parcelable[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putParcelableArray(key, value);
        return this;
    }

    public JobBuilder<T> putParcelableArrayListExtra(String key, ArrayList<? extends Parcelable> value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putParcelableArrayList(key, value);
        return this;
    }

    public JobBuilder<T> putIntegerArrayListExtra(String key, ArrayList<Integer> value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putIntegerArrayList(key, value);
        return this;
    }

    public JobBuilder<T> putStringArrayListExtra(String key, ArrayList<String> value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putStringArrayList(key, value);
        return this;
    }

    public JobBuilder<T> putCharSequenceArrayListExtra(String key, ArrayList<CharSequence> value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putCharSequenceArrayList(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, Serializable value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putSerializable(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, boolean[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putBooleanArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, byte[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putByteArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, short[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putShortArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, char[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putCharArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, int[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putIntArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, long[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putLongArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, float[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putFloatArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, double[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putDoubleArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, String[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putStringArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, CharSequence[] value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putCharSequenceArray(key, value);
        return this;
    }

    public JobBuilder<T> putExtra(String key, Bundle value) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putBundle(key, value);
        return this;
    }

    /**
     * Only the other builder's user extras are copied, not its notification settings. The type
     * parameter T2 lets the source builder have a different result type. Keys present in both
     * bundles take the incoming value.
     */
    public <T2> JobBuilder<T> putExtras(JobBuilder<T2> intent) {
        if (intent.userExtras != null) {
            if (userExtras == null) {
                // Wraps the source in a new Bundle so that later puts on this builder do not
                // change the other builder's mapping.
                userExtras = new Bundle(intent.userExtras);
            } else {
                userExtras.putAll(intent.userExtras);
            }
        }
        return this;
    }

    /**
     * Adds every entry of the given bundle, overwriting any keys already present.
     */
    public JobBuilder<T> putExtras(Bundle bundle) {
        if (userExtras == null) {
            userExtras = new Bundle();
        }
        userExtras.putAll(bundle);
        return this;
    }

    public <T2> JobBuilder<T> replaceExtras(JobBuilder<T2> intent) {
        // Replaces the user extras entirely, leaving null when the source builder has none.
        userExtras = intent.userExtras != null ? new Bundle(intent.userExtras) : null;
        return this;
    }

    public JobBuilder<T> replaceExtras(Bundle bundle) {
        // A null bundle clears all user extras; otherwise a fresh copy of the mapping is stored.
        userExtras = bundle != null ? new Bundle(bundle) : null;
        return this;
    }

    public void removeExtra(String name) {
        if (userExtras != null) {
            userExtras.remove(name);
            // Resetting to null once the last key is gone means schedule() will not nest an empty
            // bundle.
            if (userExtras.size() == 0) {
                userExtras = null;
            }
        }
    }
    //CHECKSTYLE:ON

    /**
     * Schedule the task with the task manager.
     *
     * @return The future of the scheduled task, or {@code null} if it was already scheduled.
     */
    public ScheduledFuture<T> schedule() {
        // After a successful schedule the task is null, so a repeated call returns null and leaves
        // the manager untouched.
        if (task != null) {
            TaskManager taskManager = taskManagerRef.get();
            if (taskManager == null) {
                // The builder's state is left unchanged here, so nothing has been handed to any
                // manager when this is thrown.
                throw new IllegalStateException("task manager was destroyed");
            }
            if (userExtras != null) {
                // The user values are nested under one key so they stay separate from the
                // notification settings in the same bundle.
                extras.putBundle(TaskManager.TaskDescriptor.EXTRA_USER_EXTRAS, userExtras);
            }
            // Any of owner, scope and listener may be null here; the delay and unit are passed as
            // configured or as their defaults.
            ScheduledFuture<T> future = taskManager.scheduleTaskInternal(owner, scope, task, listener, extras, delay, delayUnit);
            // Clearing these after scheduling releases the activity, task and listener and marks
            // the builder as consumed.
            owner = null;
            task = null;
            listener = null;
            return future;
        }
        return null;
    }

}
