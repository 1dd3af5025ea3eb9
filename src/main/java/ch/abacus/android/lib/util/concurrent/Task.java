/*
 * A unit of work that computes a result and may report through the callbacks.
 */
package ch.abacus.android.lib.util.concurrent;

public interface Task<Result> {

    Result execute(TaskCallbacks taskCallbacks) throws Exception;
}
