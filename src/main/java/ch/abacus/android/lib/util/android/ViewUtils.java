package ch.abacus.android.lib.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import ch.abacus.android.lib.widget.IconView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static helpers for drawables, view lookup, text, RecyclerView, images, the soft keyboard and
 * child reordering; all of them touch views, so call them on the thread that owns those views.
 */
public class ViewUtils {
	public static final String TAG = ViewUtils.class.getName();

	/**
	 * Recursively triggers any transitions on the given background Drawable
	 */
	public static void startTransition(Drawable background) {
		// The three instanceof checks are independent rather than else-if, so a drawable matching
		// more than one type gets every matching branch; a null background matches none and does
		// nothing.
		if (background instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) background;
			for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
				startTransition(layerDrawable.getDrawable(i));
			}
		}
		if (background instanceof StateListDrawable) {
			StateListDrawable stateListDrawable = (StateListDrawable) background;
			// Only the drawable for the current state is visited, so transitions in the other
			// states are not started.
			startTransition(stateListDrawable.getCurrent());
		}
		if (background instanceof TransitionDrawable) {
			((TransitionDrawable)background).startTransition(1500);
		}
	}
	
	/**
	 * Recursively triggers any transitions on the given view and its children
	 */
	public static void startTransition(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				startTransition(viewGroup.getChildAt(i));
			}
		}
		// Children are handled before the view's own background.
		startTransition(view.getBackground()); // goes recursive
	}
	
	/**
	 * Go deep down the view hierarchy to find a descendant which matches the Given class
	 */
	@Nullable
	public static <T extends View> T findViewOfType(@NonNull View parent, @NonNull Class<T> type) {
		// The root itself is tested first, so a parent that already has the type is returned
		// without searching its children.
		if (type.isAssignableFrom(parent.getClass())) {
			return type.cast(parent);
		}
		if (parent instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)parent).getChildCount(); i++) {
				// The search is depth-first in child index order, so the first match in that order
				// wins even if a shallower match exists in a later sibling.
				T viewOfType = findViewOfType(((ViewGroup)parent).getChildAt(i), type);
				if (viewOfType != null) {
					return viewOfType;
				}
			}
		}
		return null;
	}

	/**
	 * Lets a caller prune the positional search in findViewAtScreenPos and choose which hit to
	 * return.
	 */
	public interface ViewFilter {
		/**
		 * Recursive search should descend into this view
		 */
		boolean descend(View view);

		/**
		 * true if the view is (or is part of) the sought-after view
		 * @param view  the view to be checked for acceptance
		 */
		boolean accept(View view);
	}

	/**
	 * Finds the view that currently has the given absolute coordinate on the screen.
	 * @param candidate  the view to check if it has the given coordinate
	 * @param x  the horizontal position which the view should have within the hierarchy rooted at root view
	 * @param y  the vertical position which the view should have within the hierarchy rooted at root view
	 * @param viewFilter  not only position should be considered, but instead the view (or it's descendant)
	 *                    must satisfy the ViewFilter.
	 * @return null if no view in the hierarchy satisfies the ViewFilter at the given coordinate,
	 *         or, if none could be found at all at that point.
	 */
	@Nullable
	public static View findViewAtScreenPos(View candidate, int x, int y, ViewFilter viewFilter) {
		final Rect globalVisibleRect = new Rect();
		candidate.getGlobalVisibleRect(globalVisibleRect);
		// Views outside the coordinate are skipped with their whole subtree, even when a child
		// draws beyond its parent's bounds.
		if (globalVisibleRect.contains(x, y)) {
			if (candidate instanceof ViewGroup && viewFilter.descend(candidate)) {
				for (int i = 0; i < ((ViewGroup)candidate).getChildCount(); i++) {
					View candidate2 = findViewAtScreenPos(((ViewGroup) candidate).getChildAt(i), x, y, viewFilter);
					// A child hit is checked with accept again, so the deepest accepted view wins;
					// the candidate itself is only tried after all its children fail.
					if (candidate2 != null && viewFilter.accept(candidate2)) {
						return candidate2;
					}
				}
			}
			if (viewFilter.accept(candidate)) {
				return candidate;
			}
		}

		return null;
	}

	public static void setString(TextView textView, String value, String defaultValue) {
		textView.setText(value == null ? defaultValue : value);
	}
	
	public static void setStringResource(TextView textView, int value, int defaultValue) {
		// A resource id of 0 means "none": value falls back to defaultValue, and if both are 0 the
		// text is cleared.
		int id = value != 0 ? value : defaultValue;
		if (id != 0) { textView.setText(id); }
		else { textView.setText(null); }
	}
	
	public static String getString(TextView textView, String defaultValue) {
		return textView.getText() != null ? textView.getText().toString() : defaultValue; 
	}
	
	public static boolean isAllSelected(TextView textView) {
		// An empty text with the caret at 0 also counts as all selected.
		return textView.getSelectionStart() == 0 && textView.getSelectionEnd() == textView.length();
	}
	
	/**
	 * Retrieves the position of the view by summing up offsets starting at the given
	 * view and traversing up to the root of the view hierarchy.
	 *
	 * @return the summed offsets, or null if the given parent is not one of the view's ancestors
	 */
	public static Point getRelativePosition(View view, View parent) {
		
		// Both arguments are required; null is rejected up front rather than returning null, which
		// is reserved for "parent not found".
		if ((view == null) || (parent == null)) {
			throw new NullPointerException();
		}
		
		int x = view.getLeft();
		int y = view.getTop();
		boolean parentFound = false;
		ViewParent currentParent = view.getParent();
		
		// traverse the view hierarchy upwards and sum up offsets
		while (currentParent != null ) {
			// Non-View parents such as the root ViewParent add no offset but are still walked
			// through.
			if (currentParent instanceof View) {
				// we reached the desired parent
				if (currentParent.equals(parent)) {
					parentFound = true;
				}
				// we sum up any offsets ignoring the hierarchy
				View v = (View) currentParent;
				x += v.getLeft();
				y += v.getTop();
			}
			currentParent = currentParent.getParent();
		}
		
		return parentFound ? new Point(x,y) : null;
	}
	
	// ======================================================================
	// = RecyclerView support
	// ======================================================================

	public interface AdapterUpdateCallback<Adapter> {
		void updateAdapter(Adapter adapter); 
	}
	
	/**
	 * Assigns the given adapter on to the given RecyclerView, if the former is not already set.
	 * This, after calling any given adapterUpdateCallback, which is assigned the given adapter 
	 * as argument. If a different adapter is already set, this operation is placed into the
	 * Handler for the said RecyclerView. See {@link View#post Handler Queue} of RecyclerView.
	 */
	public static <VH extends RecyclerView.ViewHolder, RecyclerViewAdapter extends RecyclerView.Adapter<VH>>
			void setAdapterAndData(final RecyclerView recyclerView, final RecyclerViewAdapter adapter, 
					final AdapterUpdateCallback<RecyclerViewAdapter> adapterUpdateCallback) {
		RecyclerView.Adapter<?> currentAdapter = recyclerView.getAdapter();
		// No adapter yet: the callback and setAdapter run right away, with the callback first.
		if (currentAdapter == null) {
			if (adapterUpdateCallback != null) {
				adapterUpdateCallback.updateAdapter(adapter);
			}
			recyclerView.setAdapter(adapter);
		} else if (currentAdapter != adapter) {
			recyclerView.post(new Runnable() {
				@Override public void run() {
					if (adapterUpdateCallback != null) {
						adapterUpdateCallback.updateAdapter(adapter);
					}
					recyclerView.setAdapter(adapter);
				}
			});
		} else if (adapterUpdateCallback != null) {
			adapterUpdateCallback.updateAdapter(adapter);
		}
	}

	
	/** 
	 * Scrolls the given RecyclerView to the provided position.
	 * The operation is placed onto the Handler queue of the RecyclerView.
	 */
	public static void scrollToPosition(final RecyclerView recyclerView, final int position) {
		// Negative positions are ignored without posting anything.
		if (position >= 0) {
			recyclerView.post(new Runnable() {
				@Override public void run() {
					// try to be as much in synch with recyclerView as possible
					RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
					// The adapter and item count are read when the posted task runs, so a change
					// in between is taken into account; an out-of-range position is dropped
					// silently.
					if (adapter != null && adapter.getItemCount() > position) {
						recyclerView.scrollToPosition(position);
					}	
				}	
			});
		}
	}
	
	/**
	 * Scrolls the given RecyclerView to the adapter's first element.
	 * The operation is placed onto the Handler queue of the RecyclerView.
	 */
	public static void scrollToStart(final RecyclerView recyclerView) {
		recyclerView.post(new Runnable() {
			@Override public void run() {
				// try to be as much in synch with recyclerView as possible
				RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
				// An empty or missing adapter is a no-op.
				if (adapter != null && adapter.getItemCount() > 0) {
					recyclerView.scrollToPosition(0);
				}
			}	
		});
	}
	
	/**
	 * Scrolls the given RecyclerView to the adapter's last element.
	 * The operation is placed onto the Handler queue of the RecyclerView.
	 */
	public static void scrollToEnd(final RecyclerView recyclerView) {
		recyclerView.post(new Runnable() {
			@Override public void run() {
				// try to be as much in synch with recyclerView as possible
				RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
				if (adapter != null && adapter.getItemCount() > 0) {
					// The last index is read at run time, e.g. 5 items scrolls to position 4.
					recyclerView.scrollToPosition(adapter.getItemCount() - 1);
				}	
			}
		});
	}


	/**
	 * Helper method for handling image values in views.
	 * 
	 * @param view  the view to which the image should be set
	 * @param imageValue  the given image in form of a resource id, a drawable or a bitmap
	 * @param defaultDrawable  the image used if imageValue is null, in the same forms
	 */
	public static void setAbstractImage(View view, Object imageValue, Object defaultDrawable) {
		// The default is used only when imageValue is null; an unsupported non-null imageValue
		// clears the image instead of falling back.
		if (imageValue == null) {
			imageValue = defaultDrawable;
		}
		
		// Views that are neither ImageView nor IconView are left unchanged without logging.
		if (view instanceof ImageView) {
			if (imageValue instanceof Integer) {
				((ImageView)view).setImageResource((Integer) imageValue);
			} else if (imageValue instanceof Drawable) {
				((ImageView)view).setImageDrawable((Drawable) imageValue);
			} else if (imageValue instanceof Bitmap) {
				((ImageView)view).setImageBitmap((Bitmap) imageValue);
			} else {
				((ImageView)view).setImageResource(0);
				// A null reaching here means both values were null, which clears the image without
				// an error log.
				if (imageValue != null) {
					Log.e(TAG, "Unsupported image type applied to " + view.getClass() + " : " + imageValue.getClass());
				}
			}				
		} else if (view instanceof IconView) {
			if (imageValue instanceof Integer) {
				((IconView)view).setIconResource((Integer) imageValue);
			} else if (imageValue instanceof Drawable) {
				((IconView)view).setIconDrawable((Drawable) imageValue);
			} else if (imageValue instanceof Bitmap) {
				((IconView)view).setIconBitmap((Bitmap) imageValue);
			} else {
				((IconView)view).setIconBitmap(null);
				if (imageValue != null) {
					Log.e(TAG, "Unsupported image type applied to " + view.getClass() + " : " + imageValue.getClass());
				}
			}				
		}
	}
	
	/**
	 * Hides the IME.
	 */
	public static void hideSoftInput(Activity activity) {
		// Check if a view has focus:
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token, so the keyboard is left as it is.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * Shows the IME associated with given view. The request is queued on the message
	 * loop and executed using the view's message thread.
	 */
	public static void showSoftInput(final Context context, final View view, final boolean ifNoHardwareInput) {
		// Uses two posts: the first clears focus, the second requests it again in a later message,
		// so focus changes even when the view already had it.
		view.post(new Runnable() {
			@Override public void run() {
				if (view.hasFocus()) {
					view.clearFocus();
				}
				view.post(new Runnable() {
					@Override public void run() {
						if (view.requestFocus()) {
							InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
							// When ifNoHardwareInput is set, the keyboard is shown only if the
							// configuration reports no hardware keyboard.
							if (!ifNoHardwareInput || context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS) {
								imm.showSoftInput(view, 0);
							}
						}
					}
				});
			}
		});
	}
	
	
	public static void setEnableStates(View view, Boolean enabled, Boolean focusable, Boolean clickable) {
		// Each null flag leaves that property unchanged; a null view does nothing.
		if (view == null) { return; } 
	
		if (enabled != null) {
			view.setEnabled(enabled);
		}
		if (focusable != null) {
			// Android's setFocusableInTouchMode(true) also makes the view focusable, and
			// setFocusable(false) also turns off focus in touch mode, so one call covers both
			// directions.
			if (focusable) {
				view.setFocusableInTouchMode(true);
			} else {
				view.setFocusable(false);
			}
		}
		if (clickable != null) {
			view.setClickable(clickable);
		}
	}	

	
	// ======================================================================
	// = View hierarchy traversal
	// ======================================================================

	public interface ViewVisitor {
		/**
		 * Return values of ViewVisitor.visit that control traverse.
		 */
		enum Action { 
			/** view hierarchy traversal should descend into the descendants of the provided view */ 
			DESCEND,  
			
			/** view hierarchy traversal should continue with the succeeding sibling view */
			DONT_DESCEND, 
			/** view hierarchy traversal should be cancelled */
			ABORT_TRAVERSAL
		}
		
		Action visit(View child);
	}
	
	/**
	 * Walks through the view hierarchy, calling viewVisitor.visit(child) on each child,
	 * and, recursively on their children if the visitor returns DESCEND. This
	 * traversal is stopped if {@link ViewVisitor#visit(View) viewVisitor.visit(View child)}
	 * returns ABORT_TRAVERSAL.
	 * @param group  the group of child views to traverse 
	 * @param viewVisitor  the view visitor called for each child view
	 * @return ABORT_TRAVERSAL if the traversal was cancelled, otherwise DONT_DESCEND
	 */
	public static ViewVisitor.Action traverse(ViewGroup group, ViewVisitor viewVisitor) {  
		// The child count is read once, so the visitor must not add or remove children of this
		// group during the walk.
		for (int i = 0, n = group.getChildCount(); i < n; i++) {  
		   View child = group.getChildAt(i);  
		   ViewVisitor.Action action = viewVisitor.visit(child);
		   switch (action) {
		   	case ABORT_TRAVERSAL:
				return action;
			// DESCEND on a view that is not a ViewGroup behaves like DONT_DESCEND.
			case DESCEND:
				if (child instanceof ViewGroup) {  
				    // An abort inside a subtree is passed up so the walk stops at every level.
				    if (traverse((ViewGroup)child, viewVisitor) == ViewVisitor.Action.ABORT_TRAVERSAL) {
				    	return ViewVisitor.Action.ABORT_TRAVERSAL;
				    }
				}  
				break;
			default: break;
		   }
		} 
		return ViewVisitor.Action.DONT_DESCEND;
	}  
	
	
	/**
	 * Traverses the child views of the given ViewGroup, ordering them in accordance with the
	 * given array of resourceIds, whereby, the child will be placed at index which is the array
	 * position of its id.<p>
	 * Views listed in inOrder are made visible, views listed in notIncluded get the given
	 * visibility. Defining resource ids that are not contained in the children of the given
	 * ViewGroup is harmless.
	 *
	 * @param viewGroup  the group of views which should be re-ordered
	 * @param inOrder  the resourceIds of views that are included, and the order they should be in
	 * @param notIncluded  the resourceIds of views, that are not included
	 * @param visibilityOfNotIncluded  the visibility state that entries from notIncluded array should have,
	 * 		typically View.GONE or View.INVISIBLE
	 * @param keepNotIncludedInPlace  if true, views not listed in inOrder stay after the view preceding
	 * 		them; otherwise they are arranged after any listed elements
	 */
	public static void configureChildViews(ViewGroup viewGroup, 
			@IdRes int[] inOrder, @IdRes int[] notIncluded, int visibilityOfNotIncluded,
			boolean keepNotIncludedInPlace) {
		// sort the elements as in inOrder; views with the same ordinal keep their relative order
		Map<Integer, List<View>> sparseView = new TreeMap<>();
		// Carries the sort key of the last placed child. An unlisted child with
		// keepNotIncludedInPlace reuses it (or -1 at the start) and so stays behind its
		// predecessor.
		int visitor = -1;
		for (int index = 0; index < viewGroup.getChildCount(); index++) {
			View child = viewGroup.getChildAt(index);
			int childId = child.getId();

			// determine the ordinal in which the child is expected to be displayed
			int ordinal = -1;
			// If an id appears more than once in inOrder, its first index is used.
			for (int i = 0; i < inOrder.length; i++) {
				if (inOrder[i] == childId) {
					ordinal = i;
					break;
				}
			}
			if (ordinal >= 0) {
				child.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < notIncluded.length; i++) {
					if (notIncluded[i] == childId) { 
						// Children listed in neither array keep their current visibility.
						child.setVisibility(visibilityOfNotIncluded);
						break; 
					}
				}
			}

			// if the id of current view does not return a proper ordinal, then the current view
			// either keeps the ordinal of the preceding one or is moved to the end
			if (ordinal < 0) {
				if (!keepNotIncludedInPlace) {
					// Once set to MAX_VALUE, this key also applies to later unlisted children,
					// even when keepNotIncludedInPlace is true.
					visitor = Integer.MAX_VALUE;
				}
			} else {
				visitor = ordinal;
			}
			// TreeMap sorts by key, and each list keeps the original child order, so equal keys
			// stay stable. For example, with inOrder {B, A} and children A, X, B (X unlisted, kept
			// in place) the keys are A=1, X=1, B=0, giving the order B, A, X.
			List<View> values = sparseView.get(visitor);
			if (values == null) {
				Integer key = visitor;
				sparseView.put(key, values = new ArrayList<>());
			}
			values.add(child);
		}

		// serialize the ordered sparse list of views again into a single list in ascending order
		viewGroup.removeAllViews();
		for (List<View> views : sparseView.values()) {
			for (View view : views) {
				viewGroup.addView(view, viewGroup.getChildCount());
			}
		}
	}
}
