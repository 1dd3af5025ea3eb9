/*
 * Shows a date picker that starts on a given date and reports the chosen day as a Date.
 * newInstance stores the start date in the fragment arguments and keeps the listener only in a
 * field. onCreateDialog splits the start date into year, month and day for the platform dialog.
 * onDateSet builds a Date from the picked values and passes it to the listener.
 */
package ch.abacus.android.abaorder.util.android.widget.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {
  private static final String TAG = "ch.abacus.android.abaorder.util.android.widget.dialog.DatePickerDialogFragment";
  /**
   * The key is prefixed with the full class name so it cannot collide with other argument keys.
   */
  private static final String EXTRA_INIT_DATE = TAG + ":" + "initDate";

  private OnDateSetListener listener;

  public static DatePickerDialogFragment newInstance(@NonNull Date initDate, @NonNull OnDateSetListener listener){
    final DatePickerDialogFragment instance = new DatePickerDialogFragment();
    instance.setOnDateSetListener(listener);

    final Bundle args = new Bundle();
    args.putSerializable(EXTRA_INIT_DATE, initDate);
    instance.setArguments(args);
    return instance;
  }

  /**
   * Without a listener, onDateSet does nothing; a fragment the system recreates on its own starts
   * with no listener.
   */
  private void setOnDateSetListener(OnDateSetListener listener) {
    this.listener = listener;
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(getInitDate());

    final int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed on
    // unchanged.
    final int month = calendar.get(Calendar.MONTH);
    final int day = calendar.get(Calendar.DAY_OF_MONTH);

    return new DatePickerDialog(getActivity(), this, year, month, day);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    if(listener != null){
      // The calendar starts at the current moment, so the returned Date keeps the current time of
      // day and only the date fields change.
      final Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

      listener.onDateSet(calendar.getTime());
    }
  }

  private Date getInitDate() {
    // This needs the arguments that newInstance sets up.
    return (Date) getArguments().getSerializable(EXTRA_INIT_DATE);
  }

  public interface OnDateSetListener {
    void onDateSet(Date date);
  }
}
