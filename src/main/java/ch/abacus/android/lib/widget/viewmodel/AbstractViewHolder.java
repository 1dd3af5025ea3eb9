package ch.abacus.android.lib.widget.viewmodel;

public interface AbstractViewHolder {

    /**
     * allow direct recycling by RecycleView again
     */
    void recycle();

    /**
     * control direct recycling by RecycleView
     * use {@link #recycle()} to allow recycling again
     *
     * @param isRecyclable value to report in {@link #isRecyclable()}
     */
    void setIsRecyclable(boolean isRecyclable);

    /**
     * Reports the value last passed to setIsRecyclable; recycle allows recycling again.
     */
    boolean isRecyclable();
}
