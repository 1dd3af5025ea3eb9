package ch.abacus.android.lib.viewmodel.forms;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import ch.abacus.android.lib.log.LogMessage;
import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.util.android.BundleUtils;
import ch.abacus.android.lib.util.beans.BeanInfo;
import ch.abacus.android.lib.util.beans.IntrospectionException;
import ch.abacus.android.lib.util.beans.Introspector;
import ch.abacus.android.lib.util.beans.PropertyDescriptor;
import ch.abacus.android.lib.util.beans.serialization.BeanBundleMapper;
import ch.abacus.android.lib.util.beans.serialization.internal.AccessorMapping;
import ch.abacus.android.lib.util.beans.serialization.internal.BundleAccessor;
import ch.abacus.android.lib.viewmodel.annotation.BindAdapter;
import ch.abacus.android.lib.viewmodel.annotation.BindInput;
import ch.abacus.android.lib.viewmodel.annotation.BindList;
import ch.abacus.android.lib.viewmodel.annotation.BindListInput;
import ch.abacus.android.lib.viewmodel.annotation.BindProperty;
import ch.abacus.android.lib.viewmodel.annotation.ProvidesAdapter;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.NOOPConverter;
import ch.abacus.android.lib.viewmodel.conversion.NOOPSerializer;
import ch.abacus.android.lib.viewmodel.forms.base.BasicComponentAdapter;
import ch.abacus.android.lib.viewmodel.forms.list.RecyclerViewComponentAdapter;
import ch.abacus.android.lib.viewmodel.forms.selection.CompoundButtonAdapter;
import ch.abacus.android.lib.viewmodel.forms.selection.DateTimeAdapter;
import ch.abacus.android.lib.viewmodel.forms.selection.ItemViewAdapter;
import ch.abacus.android.lib.viewmodel.forms.selection.RadioGroupAdapter;
import ch.abacus.android.lib.viewmodel.forms.selection.SpinnerAdapter;
import ch.abacus.android.lib.viewmodel.forms.selection.SwitchButtonAdapter;
import ch.abacus.android.lib.viewmodel.forms.text.EditTextAdapter;
import ch.abacus.android.lib.viewmodel.forms.text.TextAdapter;
import ch.abacus.android.lib.viewmodel.serialization.EntitySerializer;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;
import ch.abacus.android.lib.widget.AbstractDateTimeView;
import ch.abacus.android.lib.widget.ItemView;
import ch.abacus.android.lib.widget.Switch;

import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings({"unchecked", "TryWithIdenticalCatches", "TryFinallyCanBeTryWithResources", "ConstantConditions"})
public class FormAdapter<Dto> {
	private static final String TAG = FormAdapter.class.getName();

	public boolean debug = false;
	public boolean debugReflection = false;
	public boolean debugValidation = false;

	private boolean editableByDefault;
	private volatile boolean inChangeEvent = false;
    private volatile boolean blockEvents = false;

	private final Map<Field, MappingEntry> fieldMapping;
	private final Map<String, MappingEntry> propertyMapping;
	private final Map<Integer, MappingEntry> componentMapping;
	private final SparseIntArray hints;
	private final Set<EventListener> eventListeners;

	private final Class<Dto> dtoClass;
	private Activity target;
	private Dto initialData;
	private Dto defaultData;

	private SparseArray<Method> adapterProviderMethods;
	private static WeakHashMap<Class<?>, SparseArray<Method>> adapterProviderCache = new WeakHashMap<>();

	private LifeCycleCallbacks lifeCycleCallbacks;

	public interface LifeCycleCallbacks {
		void onComponentAdapterCreated(ComponentAdapter adapter);
		void onConverterCreated(Converter<?, ?> converter);
		void onDataAdapterCreated(Object adapter);
		void onSerializerCreated(Serializer serializer);
	}

  // Both DTOs are created through the public no-arg constructor, so the DTO class must have one;
  // otherwise construction fails with IllegalStateException. Only public, non-static, non-final
  // fields are mapped, in getFields order.
  public FormAdapter(Class<Dto> dtoClass) {
		fieldMapping = new LinkedHashMap<>();
		propertyMapping = new TreeMap<>();
		componentMapping = new TreeMap<>();
		hints = new SparseIntArray();
		eventListeners = new CopyOnWriteArraySet<>();

		this.dtoClass = dtoClass;
		try {
			this.initialData = dtoClass.newInstance();
			this.defaultData = dtoClass.newInstance();

			for (Field field : this.dtoClass.getFields()) {
				if (field.isSynthetic()) {
					if (debugReflection) {
						Log.d(TAG, "skipping synthetic field " + getFieldName(field));
					}
					continue;
				}
				final int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers)) {
					if (debugReflection) {
						Log.d(TAG, "skipping static field " + getFieldName(field));
					}
					continue;
				} else if (Modifier.isPrivate(modifiers)) {
					if (debugReflection) {
						Log.d(TAG, "skipping private field " + getFieldName(field));
					}
					continue;
				} else if (Modifier.isFinal(modifiers)) {
					if (debugReflection) {
						Log.d(TAG, "skipping final field " + getFieldName(field));
					}
					continue;
				}

				MappingEntry entry = new MappingEntry();
				entry.targetField = field;
				propertyMapping.put(field.getName(), entry);
				this.fieldMapping.put(field, entry);
			}
		} catch (Exception e) {
      throw new IllegalStateException(e);
    }
	}

	public void setDebuggingEnabled(boolean enabled) {
		this.debug = enabled;
		this.debugReflection = this.debug;
		this.debugValidation = this.debug;
	}

	public boolean isDebuggingEnabled() {
		return this.debug;
	}

	public LifeCycleCallbacks getLifeCycleCallbacks() {
		return lifeCycleCallbacks;
	}

	public void setLifeCycleCallbacks(LifeCycleCallbacks lifeCycleCallbacks) {
		this.lifeCycleCallbacks = lifeCycleCallbacks;
	}

	@Nullable
	public Activity getTarget() {
		return this.target;
	}


	/**
	 * Returns the component adapter bound to a specific component.
	 * An adapter is returned only if it has been previously configured either by means
	 * of the {@link BindInput} or {@link BindList} annotations, or by Java code.
	 * @param componentId The ID of the component the adapter is bound to.
	 * @return The {@link ComponentAdapter} bound to the specified resource or {@code null}
	 * @see #getAdapter(Object, int)
	 */
	@Nullable
	public ComponentAdapter getComponentAdapter(int componentId) {
		MappingEntry e = this.componentMapping.get(componentId);
		return e != null ? e.componentAdapter : null;
	}

	/**
	 * Same as {@link #getComponentAdapter(int)} but throws an exception if no adapter is found.
	 * @param componentId The ID of the component the adapter is bound to.
	 * @return The {@link ComponentAdapter} bound to the specified resource; never {@code null}
	 * @throws IllegalArgumentException If no adapter is bound to the specified resource ID,
	 * or the resource ID is not valid.
	 */
	@NonNull
	public ComponentAdapter getComponentAdapterOrThrow(int componentId) throws IllegalArgumentException {
		final ComponentAdapter adapter = this.getComponentAdapter(componentId);
		if (adapter == null) {
			if (target == null) {
				throw new IllegalArgumentException("form adapter is not bound");
			}
			try {
				final String resName = target.getResources().getResourceName(componentId);
				throw new IllegalArgumentException("No such component: id=" + componentId + ", name=" + resName);
			} catch (Resources.NotFoundException nfe) {
				throw new IllegalArgumentException("Invalid resource id: " + componentId);
			}
		}
		return adapter;
	}

	/**
	 * Returns the component adapter bound to a specific property.
	 *
	 * @param propertyName The name of the property the adapter is bound to.
	 * @return The {@link ComponentAdapter} bound to the specified property or {@code null}
	 * @see #getAdapter(Object, int)
	 */
	@Nullable
	public ComponentAdapter getComponentAdapter(String propertyName) {
		MappingEntry e = this.propertyMapping.get(propertyName);
		return e != null ? e.componentAdapter : null;
	}

	/**
	 * Same as {@link #getComponentAdapter(String)} but throws an exception if no adapter is found.
	 * @param propertyName The name of the property the adapter is bound to.
	 * @return The {@link ComponentAdapter} bound to the specified property; never {@code null}
	 * @throws IllegalArgumentException If no adapter is bound to the specified property
	 */
	@NonNull
	public ComponentAdapter getComponentAdapterOrThrow(String propertyName) throws IllegalArgumentException {
		final ComponentAdapter adapter = this.getComponentAdapter(propertyName);
		if (adapter == null) {
			throw new IllegalArgumentException("No such property: name=" + propertyName);
		}
		return adapter;
	}

	/**
	 * Returns the UI component mapped to the specified resource ID.
	 * @param componentId The ID of the component
	 * @return A {@link View} or {@code null} if the component is not bound
	 * @see #getComponentAdapter(int)
	 */
	@Nullable
	public View getComponent(int componentId) {
		final ComponentAdapter adapter = getComponentAdapter(componentId);
		return adapter != null ? adapter.getComponent() : null;
	}

	/**
	 * Checks if the specified components are bound to this {@link FormAdapter}.
	 * @param componentIds The components to check
	 * @return {@code true} if all specified components are bound, {@code false} otherwise
	 */
	public boolean containsComponents(int ...componentIds) {
		for (int id : componentIds) {
			final MappingEntry e = this.componentMapping.get(id);
			if (e == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds an {@link EventListener} to be notified when a value is changed through the
	 * change listener attached to a component.
	 * @param listener The listener to add
	 * @return {@code true} if the listener has been added, {@code false} if is was already there
	 */
	public boolean addOnInputChangedListener(EventListener listener) {
		return this.eventListeners.add(listener);
	}

	/**
	 * Removes an {@link EventListener} previously added through {@link #addOnInputChangedListener(ch.abacus.android.lib.viewmodel.forms.FormAdapter.EventListener)}
	 * @param listener The listener to remove
	 * @return {@code true} if the listener has been removed, {@code false} if it was not present
	 */
	public boolean removeOnInputChangedListener(EventListener listener) {
		return this.eventListeners.remove(listener);
	}


	/**
	 * Indicates the current status of the form.
	 * Returns {@code true} while a change notification ({@link FormAdapter.EventListener#onChangesStarted(int, Object)},
	 * {@link FormAdapter.EventListener#onChange(int, Object)} or
	 * {@link FormAdapter.EventListener#onChangesFinished(int, Object, boolean)}) is being dispatched.
	 * @return The status; see above for its definition
	 */
	public boolean isInChangeEvent() {
		return inChangeEvent;
	}

	/**
	 * Binds the specified activity to this {@link FormAdapter}.
	 * The fields of the DTO class annotated with {@link ch.abacus.android.lib.viewmodel.annotation.BindInput},
	 * {@link ch.abacus.android.lib.viewmodel.annotation.BindListInput}, {@link ch.abacus.android.lib.viewmodel.annotation.BindList}
	 * or {@link ch.abacus.android.lib.viewmodel.annotation.BindProperty} are bound to the views of the activity;
	 * fields of the activity annotated with {@link ch.abacus.android.lib.viewmodel.annotation.BindAdapter}
	 * receive the data adapter of the referenced component.
	 * @param target The activity to bind to this form
	 */
	public void bind(Activity target) {
		this.target = target;
		// Bindings from an earlier activity are dropped; fieldMapping and propertyMapping are kept
		// and their adapters are replaced below.
		this.componentMapping.clear();

    try {
			// Events stay blocked for the whole binding so the adapter calls below do not reach
			// listeners; the finally clears the flag even when binding fails.
			this.blockEvents = true;

			for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
				final Field field = entry.getKey();
				final MappingEntry entries = entry.getValue();

				BindInput bind = null;
				BindList bindList = null;
				BindListInput bindListInput = null;
				BindProperty bindProperty = null;
				for (Annotation a : field.getDeclaredAnnotations()) {
					if (a instanceof BindInput) {
						bind = (BindInput) a;
					} else if (a instanceof BindListInput) {
						bindListInput = (BindListInput) a;
					} else if (a instanceof BindList) {
						bindList = (BindList) a;
					} else if (a instanceof BindProperty) {
						bindProperty = (BindProperty) a;
					}
				}

				ComponentAdapter componentAdapter = null;
				int componentId = 0;
				View inputComponent = null;
				Converter<?, ?> converter = null;
				Serializer<?, ?> serializer = null;
				Object dataAdapter = null;
				AbstractChangeListener listener = null;

				// BindListInput is tried before BindInput, then BindList, then BindProperty, so a
				// field with several of these annotations is bound only by the first one found in
				// this order.
				if (bindListInput != null) {
					componentId = bindListInput.component();
					inputComponent = target.findViewById(componentId);
					serializer = getSerializer(bindListInput.serializer());
					if (inputComponent == null) {
						// getResourceName throws Resources.NotFoundException for an id that is not
						// a resource; the outer catch turns that into an IllegalArgumentException.
						Log.e(TAG, String.format("View does not exist: id=%d, name=%s", componentId, target.getResources().getResourceName(componentId)));
					} else {
						converter = this.getConverter(bindListInput.converter());
						listener = new AbstractChangeListener(componentId);
						if (inputComponent instanceof ItemView) {
							componentAdapter = new ItemViewAdapter<>((Converter<Object, ?>) converter, (Serializer<?, Object>)serializer);
							dataAdapter = this.getAdapter(target, componentId);
							//noinspection unchecked
							((ItemView) inputComponent).setAdapter((ItemView.Adapter) dataAdapter);
						} else if (inputComponent instanceof Spinner) {
							componentAdapter = new SpinnerAdapter<Object, Object>((Converter<Object, ?>) converter, (Serializer<?, Object>)serializer);
							dataAdapter = this.getAdapter(target, componentId);
							((Spinner) inputComponent).setAdapter((android.widget.SpinnerAdapter) dataAdapter);
						} else {
							Log.e(TAG, "Unsupported view type: " + inputComponent.getClass());
						}
					}
				} else if (bind != null) {
					componentId = bind.component();
					inputComponent = target.findViewById(componentId);
					serializer = getSerializer(bind.serializer());
					if (inputComponent != null) {
						converter = this.getConverter(bind.converter());
						// A custom adapter class from the annotation wins; the view-type checks
						// below run only when it is ComponentAdapter.None.
						componentAdapter = this.getComponentAdapter(bind.componentAdapter(), (Converter<Object, Object>)converter, (Serializer<Object, Object>) serializer);
						listener = new AbstractChangeListener(componentId);
						if (componentAdapter == null) {
							// Order matters: the more specific view types must come before
							// TextView, which would otherwise claim subclasses such as EditText.
							// CompoundButton comes before Switch, so a Switch that is also a
							// CompoundButton gets a CompoundButtonAdapter.
							if (inputComponent instanceof EditText) {
								componentAdapter = new EditTextAdapter<Object, Object>(EditTextAdapter.InputMode.FILTER, (Converter<Object, Object>) converter, (Serializer<Object, Object>) serializer);
							} else if (inputComponent instanceof CompoundButton) {
								componentAdapter = new CompoundButtonAdapter((Converter<Object, Boolean>) converter, (Serializer<Boolean, Object>) serializer);
							} else if (inputComponent instanceof Switch) {
                componentAdapter = new SwitchButtonAdapter((Converter<Object, Boolean>) converter, (Serializer<Boolean, Object>) serializer);
              } else if (inputComponent instanceof TextView) {
								componentAdapter = new TextAdapter<Object, Object>((Converter<Object, Object>) converter, (Serializer<Object, Object>) serializer);
							} else if (inputComponent instanceof RadioGroup) {
								componentAdapter = new RadioGroupAdapter<Object, Object>((Converter<Object, Object>) converter, (Serializer<Object, Object>) serializer);
							} else if (inputComponent instanceof AbstractDateTimeView) {
								componentAdapter = new DateTimeAdapter<Object, Object> ((Converter<Object, Date>) converter, (Serializer<Date, Object>) serializer);
							} else {
								Log.e(TAG, "Unsupported view type: " + inputComponent.getClass());
							}
						}
					} else {
						Log.e(TAG, String.format("View does not exist: id=%d, name=%s", componentId, target.getResources().getResourceName(componentId)));
					}
				} else if (bindList != null) {
					componentId = bindList.component();
					inputComponent = target.findViewById(componentId);
					serializer = NOOP_SERIALIZER;
					if (inputComponent == null) {
						Log.e(TAG, String.format("View does not exist: id=%d, name=%s", componentId, target.getResources().getResourceName(componentId)));
					} else {
						converter = this.getConverter(bindList.converter());
						listener = new AbstractChangeListener(componentId);
						if (inputComponent instanceof RecyclerView) {
							componentAdapter = new RecyclerViewComponentAdapter((Converter<List, Object>) converter, (Serializer<Object, List>) serializer);
							dataAdapter = this.getAdapter(target, componentId);
							//noinspection unchecked
							((RecyclerView) inputComponent).setAdapter((RecyclerView.Adapter) dataAdapter);
						} else {
							Log.e(TAG, "Unsupported view type: " + inputComponent.getClass());
						}
					}
				} else if (bindProperty != null) {
					converter = NOOP_CONVERTER;
					serializer = getSerializer(bindProperty.serializer());
					componentAdapter = new PropertyComponentAdapter((Converter) converter, (Serializer)serializer);
					inputComponent = null;
					listener = null;
				} else {
					// Unannotated public fields still get a PropertyComponentAdapter below, so
					// they take part in getData, reset and state saving, but are not in
					// componentMapping.
					Log.e(TAG, "Field not annotated, mapped as property " + field);
				}

				if (converter == null) {
					converter = NOOP_CONVERTER;
				}

				if (serializer == null) {
					serializer = NOOP_SERIALIZER;
				}

				// Every field ends up with an adapter, so later loops over fieldMapping can use
				// componentAdapter without null checks.
				if (componentAdapter == null) {
					componentAdapter = new PropertyComponentAdapter((Converter) converter, (Serializer)serializer);
				}

				componentAdapter.setEditable(this.editableByDefault);
				componentAdapter.attachTo(inputComponent);
				componentAdapter.setChangeListener(listener);
				// Default is set before initial so the adapter already knows its default when the
				// initial value arrives.
				componentAdapter.setDefaultValue(defaultData != null ? field.get(defaultData) : null);
				componentAdapter.setInitialValue(initialData != null ? field.get(initialData) : null);

				entries.componentAdapter = componentAdapter;

				// Only fields bound to a view id (non-zero) become reachable by component id;
				// BindProperty fields keep id 0 and are found only through the property name.
				if (componentId != 0) {
					// Hints given through setHint before bind are kept in hints and applied here;
					// 0 means no hint was stored.
					final int hint = hints.get(componentId);
					if (hint != 0) {
						componentAdapter.setHint(hint);
					}
					componentMapping.put(componentId, entries);
					if (dataAdapter != null) {
						entries.dataAdapter = dataAdapter;
					}
				}
			}
			// A second pass resets each adapter with its initial value after every adapter is
			// attached, so none starts in a changed state.
			try {
				for (Map.Entry<Field, MappingEntry> entry : this.fieldMapping.entrySet()) {
					final ComponentAdapter componentAdapter = entry.getValue().componentAdapter;
					final Field field = entry.getKey();
					componentAdapter.setDefaultValue(defaultData != null ? field.get(defaultData) : null);
					componentAdapter.reset(initialData != null ? field.get(initialData) : null);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}

			// set adapters
			Class<?> hostClass = this.target.getClass();
			while (hostClass != null) {
				for (Field field : hostClass.getDeclaredFields()) {
					if (field.isSynthetic()) {
						if (debugReflection) {
							Log.d(TAG, "skipping synthetic field " + getFieldName(field));
						}
						continue;
					}
					final int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers)) {
						if (debugReflection) {
							Log.d(TAG, "skipping static field " + getFieldName(field));
						}
						continue;
					} else if (Modifier.isPrivate(modifiers)) {
						if (debugReflection) {
							Log.d(TAG, "skipping private field " + getFieldName(field));
						}
						continue;
					} else if (Modifier.isFinal(modifiers)) {
						if (debugReflection) {
							Log.d(TAG, "skipping final field " + getFieldName(field));
						}
						continue;
					}
					final BindAdapter annotation = field.getAnnotation(BindAdapter.class);
					if (annotation != null) {
						final int component = annotation.ofComponent();
						// Throws NullPointerException if the referenced component is not bound,
						// which the outer catch reports as IllegalArgumentException. The field
						// gets null when that component has no data adapter.
						final MappingEntry mappingEntry = componentMapping.get(component);
						field.setAccessible(true);
						field.set(this.target, mappingEntry.dataAdapter);
					}
				}
				hostClass = hostClass.getSuperclass();
			}
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    } finally {
			this.blockEvents = false;
		}
  }

	// An IllegalArgumentException thrown by a callback is swallowed so the created object is still
	// used; any other exception propagates.
	private <TypeA, TypeB> Converter<TypeA, TypeB> getConverter(Class<? extends Converter> converterClass) throws InstantiationException, IllegalAccessException {
		final Converter<TypeA, TypeB> converter = converterClass.newInstance();
		try {
			if (lifeCycleCallbacks != null) {
				lifeCycleCallbacks.onConverterCreated(converter);
			}
		} catch (IllegalArgumentException ignored) {
		}
		return converter;
	}

	private <TypeA, TypeB> Serializer<TypeA, TypeB> getSerializer(Class<? extends Serializer> serializerClass) throws InstantiationException, IllegalAccessException {
		final Serializer<TypeA, TypeB> serializer  = serializerClass.newInstance();
		try {
			if (lifeCycleCallbacks != null) {
				lifeCycleCallbacks.onSerializerCreated(serializer);
			}
		} catch (IllegalArgumentException ignored) {
		}
		return serializer;
	}

	private ComponentAdapter getComponentAdapter(Class<? extends ComponentAdapter> adapterClass, Converter converter, Serializer serializer) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		ComponentAdapter adapter = null;
		if (adapterClass != ComponentAdapter.None.class) {
			final Constructor<? extends ComponentAdapter> constructor = adapterClass.getConstructor(Converter.class, Serializer.class);
			adapter = constructor.newInstance(converter, serializer);
			try {
				if (lifeCycleCallbacks != null) {
					lifeCycleCallbacks.onComponentAdapterCreated(adapter);
				}
			} catch (IllegalArgumentException ignored) {
			}
		}
		return adapter;
	}

	// Provider methods are found once for each host class and cached in adapterProviderCache. The
	// cache has weak keys, so it does not keep activity classes alive. Only public methods with
	// ProvidesAdapter count; if two claim the same component, the one seen last wins, with the
	// subclass scanned before its superclasses.
	private <T> T getAdapter(Object host, int componentId) throws IllegalAccessException, InvocationTargetException {
		Method m = null;
		// The per-instance map is taken from the first host seen; bind is the only caller and
		// always passes target.
		if (adapterProviderMethods == null) {
			adapterProviderMethods = adapterProviderCache.get(host.getClass());
		}
		if (adapterProviderMethods == null) {
			adapterProviderMethods = new SparseArray<>();
			Class<?> hostClass = host.getClass();
			while (hostClass != null) {
				for (Method method : hostClass.getDeclaredMethods()) {
					final int modifiers = method.getModifiers();
					if (!Modifier.isPublic(modifiers)) {
						continue;
					}
					final ProvidesAdapter annotation = method.getAnnotation(ProvidesAdapter.class);
					if (annotation != null) {
						if (debugReflection) {
							Log.d(TAG, "@ProvidesAdapter: " + method);
						}
						final int component = annotation.forComponent();
						adapterProviderMethods.put(component, method);
						if (component == componentId) {
							m = method;
						}
					}
				}
				hostClass = hostClass.getSuperclass();
			}
			adapterProviderCache.put(host.getClass(), adapterProviderMethods);
		}
		if (m == null) {
			m = adapterProviderMethods.get(componentId);
		}

		if (m != null) {
			// Static providers are invoked with the class as receiver; Method.invoke ignores the
			// receiver for static methods.
			final T dataAdapter = (T) m.invoke(Modifier.isStatic(m.getModifiers()) ? host.getClass() : host);
			try {
				if (lifeCycleCallbacks != null) {
					lifeCycleCallbacks.onDataAdapterCreated(dataAdapter);
				}
			} catch (IllegalArgumentException ignored) {
			}
			return dataAdapter;
		} else {
			return null;
		}
	}

	/**
	 * A visitor interface called by {@link #visitAdapters(AdapterVisitor, int...)}.
	 */
	interface AdapterVisitor {
		/**
		 * Called once for each adapter bound to this form.
		 * @param adapter The adapter being visited
		 * @return {@code true} to stop the visit, {@code false} otherwise
		 */
		boolean visit(@NonNull ComponentAdapter adapter);
	}

	/**
	 * Visits the adapters bound to this form and calls {@link AdapterVisitor#visit(ComponentAdapter)} on
	 * each of them.
	 * The visit walks through the adapters in the order their components appear in
	 * {@code componentIds}, or through all bound adapters if the array is empty.
	 * @param visitor The visitor interface to be called
	 * @param componentIds If not empty only components appearing in this array will be visited
	 * @return {@code true} if the visit was stopped by {@link AdapterVisitor#visit(ComponentAdapter)}
	 * returning {@code true}, {@code false} if all adapters have been visited.
	 */
	public boolean visitAdapters(AdapterVisitor visitor, int ...componentIds) {
		// The empty-array case visits adapters in ascending component-id order (TreeMap), not
		// field order.
		if (componentIds.length == 0) {
			for (Map.Entry<Integer, MappingEntry> entry : this.componentMapping.entrySet()) {
				final ComponentAdapter adapter = entry.getValue().componentAdapter;
				if (adapter != null && visitor.visit(adapter)) {
					return true;
				}
			}
		} else {
			for (int componentId : componentIds) {
				final MappingEntry entry = this.componentMapping.get(componentId);
				if (entry == null || entry.componentAdapter == null) {
					continue;
				}
				if (visitor.visit(entry.componentAdapter)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Performs a "consume" on all {@link ComponentAdapter}s, i.e., the value returned by
	 * the adapter is not anymore considered as "changed" by the {@link #hasChanged(int...)} method.
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 */
	public void consumeChanges(int... componentIds) {
		visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				adapter.reset(adapter.getCurrentValue());
				return false;
			}
		}, componentIds);
	}

	/**
	 * Checks if any value reported by {@link ComponentAdapter}s bound to this form has been changed.
	 * @param componentIds	If not empty only {@code ComponentAdapters} bound to the specified
	 *											resources are considered
	 * @return {@code true} if at least one adapter reports a changed state, {@code false} otherwise.
	 */
	public boolean hasChanged(int ...componentIds) {
		return visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				return adapter.hasChanged();
			}
		}, componentIds);
	}

	/**
	 * Calls {@link ComponentAdapter#refresh()} on all bound adapters.
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 */
	public void refresh(int ...componentIds) {
		visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				adapter.refresh();
				return false;
			}
		}, componentIds);
	}

	/**
	 * Requests input on the first editable, visible text field that holds no value or its default.
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 * @return {@code true} if input has been requested on a field, {@code false} otherwise
	 */
	public boolean requestInputIfNeeded(int ...componentIds) {
		return visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				if (adapter instanceof EditTextAdapter) {
					final EditTextAdapter<?, ?> editTextAdapter = (EditTextAdapter<?, ?>) adapter;
					final boolean isEditable = editTextAdapter.isEditable();
					final boolean isNull = editTextAdapter.isNullOrDefault();
					final boolean isVisible = editTextAdapter.isShown();
					if (isEditable && isNull && isVisible) {
						editTextAdapter.requestInput();
						return true;
					}
				}
				return false;
			}
		}, componentIds);
	}

	/**
	 * Checks if any of the specified components has been modified by the user
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 * @return {@code true} if at least one component has been modified, {@code false} otherwise
	 */
	public boolean wasModifiedByUser(int ...componentIds) {
		// Flag value 1 marks a component modified by the user; 2 marks it as last modified by the
		// user, matching the letters printDebugInfo shows.
		return flagsSetOnAny(1, componentIds);
	}

	/**
	 * Checks if any of the specified components was last modified by the user
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 * @return {@code true} if at least one component was last modified by the user, {@code false} otherwise
	 */
	public boolean wasLastModifiedByUser(int ...componentIds) {
		return flagsSetOnAny(2, componentIds);
	}

	/**
	 * Checks the state of all specified components.
	 * Returns {@code true} if <em>any</em> of the specified components has all specified flags set,
	 * {@code false} otherwise
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 * @param flags The state flags to check
	 * @return {@code true} if at least one component has all specified flags set
	 */
	public boolean flagsSetOnAny(final int flags, int ...componentIds) {
		return visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				// Every requested bit must be set; for example flags 3 needs both 1 and 2.
				return (adapter.getState() & flags) == flags;
			}
		}, componentIds);
	}

	/**
	 * Calls {@link ComponentAdapter#setEditable(boolean)} for all specified adapters.
	 * If no components are specified, the value is used to initialize all adapters bound to this
	 * form.
	 * If one or more components are specified, the effect does <em>not</em> init the
	 * {@code editableByDefault} property.
	 * @param editable The editable state to set
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 */
	public void setEditable(boolean editable, int ...componentIds) {
		// Only a call without component ids changes the default used by a later bind; restricted
		// calls affect only the named adapters.
		if (componentIds.length == 0) {
			editableByDefault = editable;
		}

		final boolean value = editable;
		visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				adapter.setEditable(value);
				return false;
			}
		}, componentIds);

		for (EventListener eventListener : this.eventListeners) {
			// Listeners receive the array as given, which is empty when all adapters were
			// targeted.
			eventListener.onEditableStateChanged(componentIds, editable);
		}
	}

	/**
	 * Checks if any of the specified adapters is editable.
	 * @param componentIds If not empty only adapters bound to the specified resources are considered
	 * @return {@code true} if at least 1 adapter is editable, {@code false} otherwise.
	 */
	public boolean isEditable(int ...componentIds) {
		return visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				return adapter.isEditable();
			}
		}, componentIds);
	}

	/**
	 * Calls {@link View#setVisibility(int)} on the UI components of all adapters bound to this form.
	 * @param visibility Passed to {@link View#setVisibility(int)}
	 * @param componentIds If not empty only adapters bound to the specified resources are modified
	 */
	public void setVisibility(final int visibility, int ...componentIds) {
		visitAdapters(new AdapterVisitor() {
			@Override
			public boolean visit(@NonNull ComponentAdapter adapter) {
				adapter.setVisibility(visibility);
				return false;
			}
		}, componentIds);
	}

	/**
	 * Returns the current visibility of the specified UI component.
	 * @param componentId The ID of the component whose visibility should be returned
	 * @return The visibility (see {@link View#setVisibility(int)}) of the component or
	 * -1 if the ID is not mapped to a component
	 * @see View#getVisibility()
	 */
	public int getVisibility(int componentId)  {
		final View component = this.getComponent(componentId);
		return component != null ? component.getVisibility() : -1;
	}


	/**
	 * Resets all adapters of this form, i.e., all UI components are updated with the
	 * values of the given data.
	 * @param initialData The data used to initialize the components
	 */
	public void reset(Dto initialData) {
		try {
			this.initialData = initialData;
			for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
				final ComponentAdapter adapter = entry.getValue().componentAdapter;
				final Field field = entry.getKey();
				Object currentValue = this.initialData != null ? field.get(this.initialData) : null;
				adapter.reset(currentValue);

				// Adapters without a view report component 0 to onInit.
				final int component = adapter.getComponent() != null ? adapter.getComponent().getId() : 0;
				for (EventListener eventListener : this.eventListeners) {
					eventListener.onInit(component, adapter.getValue());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void setInitialData(Dto initialData) {
		try {
			this.initialData = initialData;
			for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
				final ComponentAdapter adapter = entry.getValue().componentAdapter;
				final Field field = entry.getKey();
				adapter.setInitialValue(this.initialData != null ? field.get(this.initialData) : null);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Dto getInitialData() {
		return initialData;
	}

	public void setDefaultData(Dto defaultData) {
		try {
			this.defaultData = defaultData;
			for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
				final ComponentAdapter adapter = entry.getValue().componentAdapter;
				final Field field = entry.getKey();
				adapter.setDefaultValue(defaultData != null ? field.get(this.defaultData) : null);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Dto getDefaultData() {
		return defaultData;
	}

	public void setCurrentData(Dto currentData, boolean userModified) {
		try {
			for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
				final ComponentAdapter adapter = entry.getValue().componentAdapter;
				final Field field = entry.getKey();
				// Marks nothing as changed by input; the final false differs from
				// setCurrentValue(int, ...), which passes true.
				adapter.setCurrentValue(currentData != null ? field.get(currentData) : null, userModified, false);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public <TypeA, TypeB> void setConverter(int componentId, Converter<TypeA, TypeB> converter) {
		getComponentAdapterOrThrow(componentId).setConverter(converter);
	}

	public <TypeA, TypeB> Converter<TypeA, TypeB> getConverter(int componentId) {
		return getComponentAdapterOrThrow(componentId).getConverter();
	}

	/**
	 * Creates a new DTO initialized with the current data reported by all {@link ComponentAdapter}s,
	 * or the default value ({@link ComponentAdapter#getDefaultValue()}) if not available.
	 * @return The new DTO; never {@code null}
	 */
	@NonNull
	public Dto getData() {
		try {
			final Dto data = dtoClass.newInstance();
			// Before bind, adapters do not exist yet, so an unbound form returns a freshly
			// constructed DTO.
			if (target != null) {
				for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
					final ComponentAdapter adapter = entry.getValue().componentAdapter;
					final Field field = entry.getKey();
					Object value = adapter.getValue();
					// A null value falls back to the adapter default, so getData never holds null
					// where a default is set.
					if (value == null) {
						value = adapter.getDefaultValue();
					}
					field.set(data, value);
				}
			}
			return data;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}


	public void printDebugInfo() {
		// Index 3 skips getStackTrace, this method and its direct caller, so this names the
		// caller's caller.
		final StackTraceElement element = Thread.currentThread().getStackTrace()[3];
		Log.d(TAG, "caller: " + element.getClassName() + "." + element.getMethodName() + "()");
		for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
			final ComponentAdapter adapter = entry.getValue().componentAdapter;
			final Field field = entry.getKey();
			Log.d(TAG, String.format("[%s%s] : %s = %s", adapter.hasChanged() ? "m" : "_", (adapter.getState() & 1) != 0 ? (adapter.getState() & 2) != 0 ? "U" : "u" : "_", field.getName(), adapter.getValue()));
		}
	}

	// Round-trips default, initial and current data through toBundle and toDto and throws on the
	// first field that does not come back equal. Runs only with debugValidation set.
	private void performDebugChecks() {
		if (!debugValidation) {
			return;
		}
		try {
			for (Object original : new Object[]{defaultData, initialData, getData()}) {
				final Dto restored = toDto(toBundle((Dto) original), dtoClass);
				if (original == null) {
					if (restored != null) {
						throw new RuntimeException("restored null dto is not null");
					}
					continue;
				}

				for (Map.Entry<Field, MappingEntry> entry : fieldMapping.entrySet()) {
					final Field field = entry.getKey();
					final ComponentAdapter adapter = entry.getValue().componentAdapter;
					final Object originalValue = field.get(original);
					final Object restoredValue = field.get(restored);
					final String propertyName = field.getName();

					final Serializer serializer = adapter.getSerializer();
					if (serializer != null) {
						if (originalValue != null && restoredValue != null) {
							if (serializer instanceof EntitySerializer) {
								final EntitySerializer entitySerializer = (EntitySerializer) serializer;
								final Object originalIdValue = entitySerializer.getId(originalValue);
								final Object restoredIdValue = entitySerializer.getId(restoredValue);
								// Ids are compared only when at least one side has one; two null
								// ids count as equal.
								final boolean missingIds = originalIdValue != null || restoredIdValue != null;
								if (missingIds && !Objects.nullSafeEquals(originalIdValue, restoredIdValue)) {
									throw new RuntimeException("Field " + propertyName + " can not be restored correctly; \n" +
											"expected id:\n" + originalIdValue + "\n" +
											"actual:\n" + restoredIdValue + "\n");
								}
							}
							final Object originalValueSerial = serializer.serialize(originalValue);
							final Object restoredValueSerial = serializer.serialize(restoredValue);

							if (originalValueSerial instanceof Bundle) {
								if (!BundleUtils.equals((Bundle) originalValueSerial, (Bundle) restoredValueSerial)) {
									throw new RuntimeException("Field " + propertyName + " can not be restored correctly; \n" +
											"expected serial:\n" + originalValueSerial + "\n" +
											"actual:\n" + restoredValueSerial + "\n");
								}
							} else {
								if (!originalValueSerial.equals(restoredValueSerial)) {
									throw new RuntimeException("Field " + propertyName + " can not be restored correctly; \n" +
											"expected serial:\n" + originalValueSerial + "\n" +
											"actual:\n" + restoredValueSerial + "\n");
								}
							}
						} else if (originalValue != restoredValue) {
							throw new RuntimeException("Field " + propertyName + " can not be restored correctly; \n" +
									"expected:\n" + originalValue + "\n" +
									"actual:\n" + restoredValue + "\n");
						}
					} else if (originalValue instanceof Bundle) {
						if (!BundleUtils.equals((Bundle) originalValue, (Bundle) restoredValue)) {
							throw new RuntimeException("Field " + propertyName + " can not be restored correctly; \n" +
									"expected:\n" + originalValue + "\n" +
									"actual:\n" + restoredValue + "\n");
						}
					} else if (!deepEquals(propertyName, originalValue, restoredValue)) {
						throw new RuntimeException("Field " + propertyName + " can not be restored correctly; \n" +
								"expected:\n" + originalValue + "\n" +
								"actual:\n" + restoredValue + "\n");
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Debug check failed", e);
		}
	}


	public boolean isNullOrDefault(int componentId) {
		return getComponentAdapterOrThrow(componentId).isNullOrDefault();
	}

		/**
	 * Sets the initial value of the {@link ComponentAdapter} bound to the specified UI resource.
	 * @param componentId The ID of the UI resource uniquely identifying the adapter
	 * @param value The initial value to assign
	 */
	public void setInitialValue(int componentId, Object value) {
		getComponentAdapterOrThrow(componentId).setInitialValue(value);
	}

	/**
	 * Returns the field of the DTO mapped to the specified resource.
	 * @param componentId The ID of the UI resource identifying a field
	 * @return A {@link Field} bound to this resource or {@code null} if the resource is not bound.
	 */
	@Nullable
	public Field getFieldOfComponent(int componentId) {
		final MappingEntry e = this.componentMapping.get(componentId);
		return e != null ? e.targetField : null;
	}

	/**
	 * Returns the field of the DTO mapped to the specified property.
	 * @param propertyName The name of the property uniquely identifying a field
	 * @return A {@link Field} bound to this resource or {@code null} if the resource is not bound.
	 */
	@Nullable
	public Field getFieldOfProperty(String propertyName) {
		final MappingEntry e = this.propertyMapping.get(propertyName);
		return e != null ? e.targetField : null;
	}

	/**
	 * Sets (on the receiving adapter) the current value or input of the {@link ComponentAdapter}
	 * bound to the specified UI resource.
	 * @param componentId The ID of the UI resource uniquely identifying the adapter and the field
	 * @param value The current value to assign to the adapter (and field)
	 * @param userModified The new state; see {@link ComponentAdapter#setCurrentValue(Object, boolean, boolean)}
	 */
	 public void setCurrentValue(int componentId, Object value, boolean userModified) {
		getComponentAdapterOrThrow(componentId).setCurrentValue(value, userModified, true);
	}

	/**
	 * Sets the specified value to the field in the given DTO bound to the specified UI resource.
	 * <p>
	 * Note that this method sets the field value without {@link FormAdapter.State}
	 * for errors or input modifications.
	 * </p>
	 *
	 * @param dto The DTO receiving the new value
	 * @param componentId The ID of the UI resource uniquely identifying the field to be set
	 * @param value The value to assign to the field
	 */
	public void setDtoValue(Dto dto, int componentId, Object value) {
		final Field field = this.getFieldOfComponent(componentId);
		if (field != null) {
			try {
				field.set(dto, value);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		} else {
			throw new IllegalArgumentException("no field mapped for component: " + componentId);
		}
	}

	/**
	 * Returns the value of the field mapped to the specified UI resource in the given DTO.
	 * <p>
	 * Note that this does <strong>not</strong> take into account the internal {@link State}
	 * of the adapter, like errors or input modification by the user.
	 * </p>
	 * @param dto The DTO to read from
	 * @param componentId The ID of the UI resource uniquely identifying the field
	 * @return The value of the field in the given DTO
	 */
	public <T> T getDtoValue(Dto dto, int componentId) {
		final Field field = this.getFieldOfComponent(componentId);
		if (field != null) {
			try {
				return (T) field.get(dto);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		} else {
			throw new IllegalArgumentException("no field mapped for component: " + componentId);
		}
	}

	/**
	 * Sets the specified value to the specified property in the given DTO.
	 * <p>
	 * Note that this does <strong>not</strong> set the value on the corresponding
	 * {@link ComponentAdapter} if one exists. The setter only overwrite the field bound
	 * to the specified property in the DTO object.
	 * </p>
	 * <p>
	 * Use {@link #setCurrentValue(String, Object, boolean)} to set the value on the
	 * {@link ComponentAdapter} bound to this property.
	 * </p>
	 *
	 * @param dto The DTO to be updated
	 * @param propertyName The name of the property in the DTO
	 * @param value The value to assign to the property
	 */
	public void setDtoValue(Dto dto, String propertyName, Object value) {
		final Field field = this.getFieldOfProperty(propertyName);
		if (field != null) {
			try {
				field.set(dto, value);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		} else {
			throw new IllegalArgumentException("no field mapped for property: " + propertyName);
		}
	}

	/**
	 * Gets the value of the specified property from the given DTO.
	 *
	 * @param dto The DTO to read from
	 * @param propertyName The name of the property in the DTO
	 */
	public <T> T getDtoValue(Dto dto, String propertyName) {
		final Field field = this.getFieldOfProperty(propertyName);
		if (field != null) {
			try {
				return (T) field.get(dto);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		} else {
			throw new IllegalArgumentException("no field mapped for property: " + propertyName);
		}
	}

	/**
	 * Performs a (shallow) copy of the source DTO to the destination DTO
	 *
	 * @param source The DTO to be copied
	 * @param destination The DTO to receive the copy
	 */
	public void shallowCopy(Dto source, Dto destination) {
		for (Map.Entry<Field, MappingEntry> entry : this.fieldMapping.entrySet()) { // for all
			final Field field = entry.getKey();							 // public fields!
			try {
				field.set(destination, field.get(source));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Returns the current value of the {@link ComponentAdapter} bound to the specified
	 * UI resource.
	 * @param componentId The ID of the UI resource uniquely identifying the adapter
	 * @return The current value reported by the adapter or {@code null} if no adapter is bound
	 * to this ID
	 */
	public Object getCurrentValue(int componentId) {
		final ComponentAdapter componentAdapter = getComponentAdapter(componentId);
		return componentAdapter != null ? componentAdapter.getCurrentValue() : null;
	}

	/**
	 * Sets the initial value of the {@link ComponentAdapter} bound to the specified property.
	 * @param propertyName The name of the property uniquely identifying the adapter
	 * @param initialValue The initial value to set
	 */
	public void setInitialValue(String propertyName, Object initialValue) {
		getComponentAdapterOrThrow(propertyName).setInitialValue(initialValue);
	}

	/**
	 * Sets (on the receiving adapter) the current value or input of the {@link ComponentAdapter}
	 * bound to the specified property.
	 * @param propertyName The name of the property uniquely identifying the adapter
	 * @param value The value to set
	 * @param userModified The new state; see {@link ComponentAdapter#setCurrentValue(Object, boolean, boolean)}
	 */
	public void setCurrentValue(String propertyName, Object value, boolean userModified) {
		getComponentAdapterOrThrow(propertyName).setCurrentValue(value, userModified, true);
	}

	/**
	 * Returns the current value of the {@link ComponentAdapter} bound to the specified property.
	 * @param propertyName The name of the property uniquely identifying the adapter
	 * @return The current value or {@code null} if no adapter is bound to this property
	 */
	public Object getCurrentValue(String propertyName) {
		final ComponentAdapter componentAdapter = getComponentAdapter(propertyName);
		return componentAdapter != null ? componentAdapter.getCurrentValue() : null;
	}

	/**
	 * Sets the {@link ComponentAdapter} bound to the specified UI resource to a <em>consumed</em>
	 * state.
	 * @param componentId The ID of the UI resource uniquely identifying the adapter
	 * @param value The data to use for this reset.
	 */
	public void reset(int componentId, Object value) {
		getComponentAdapterOrThrow(componentId).reset(value);
	}

	/**
	 * Sets the hint for the input component mapped to the specified ID.
	 * @param componentId The ID of the UI resource uniquely identifying the adapter
	 * @param hint The hint to set; see {@link ComponentAdapter#setHint(int)}
	 */
	public void setHint(int componentId, int hint)  {
		hints.put(componentId, hint);
		final ComponentAdapter componentAdapter = getComponentAdapter(componentId);
		if (componentAdapter != null) {
			componentAdapter.setHint(hint);
		}
	}

	// Holds a form snapshot as raw parcel bytes. When written to a parcel it stores data and then
	// dataHash, and CREATOR reads them back in that same order. dataHash stays null when built
	// through the public constructor.
	public static class State implements Parcelable {

    public static final Creator<State> CREATOR = new Creator<State>() {
      @Override
      public State createFromParcel(Parcel source) {
				final byte[] data = source.createByteArray();
				final byte[] dataHash = source.createByteArray();
        return new State(data, dataHash);
      }

      @Override
      public State[] newArray(int size) {
        return new State[size];
      }
    };

		private byte[] data;
		private byte[] dataHash;

		private State(byte[] data, byte[] dataHash) {
			this.data = data;
			this.dataHash = dataHash;
		}

		public State(byte[] data) {
			this.data = data;
		}

		public Parcel toParcel() {
			final Parcel parcel = Parcel.obtain();
			// unmarshall fills the parcel from the saved bytes; the position is reset to 0 so
			// reading starts at the first written value.
			parcel.unmarshall(data, 0, data.length);
			parcel.setDataPosition(0);
			return parcel;
		}

		public static State fromParcel(Parcel source) {
			// The parcel is rewound before marshall so the whole written content is captured, not
			// only the bytes after the current position.
			source.setDataPosition(0);
			final byte[] data = source.marshall();
			return new State(data);
		}

		public int dataSize() {
			return this.data != null ? this.data.length : 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByteArray(this.data);
			dest.writeByteArray(this.dataHash);
		}
	}

	/**
	 * Returns the internal state of this form as a {@link State} object.
	 * The state takes into account all initialization and current values reported
	 * by {@link ComponentAdapter} bound to this form, plus their internal state.
	 * @return The {@link State} of this form
	 */
	public State getState() {
		// The layout written here is read back field by field in setState: a byte for
		// editableByDefault, the component ids, their states, then default, initial and current
		// DTO. Any change to order or types must be made in both methods at once, or restoring
		// reads misaligned data.
		final Parcel data = Parcel.obtain();
		try {
			if (debug) {
				this.performDebugChecks();
			}

			data.writeByte((byte) (editableByDefault ? 1 : 0));

			final int[] componentIds = new int[this.componentMapping.size()];
			final int[] componentStates = new int[this.componentMapping.size()];

			int i = 0;
			for (Map.Entry<Integer, MappingEntry> entry : this.componentMapping.entrySet()) {
				final int componentId = entry.getKey();
				final ComponentAdapter adapter = entry.getValue().componentAdapter;
				final int state = adapter.getState();
				componentIds[i] = componentId;
				componentStates[i] = state;
				i++;
			}
			data.writeIntArray(componentIds);
			data.writeIntArray(componentStates);

			// Parcelable DTOs are written directly; others go through toBundle, which uses each
			// field's serializer. setState makes the same choice so the two formats never mix.
			final boolean isParcelable = Parcelable.class.isAssignableFrom(dtoClass);

			if (isParcelable) {
				data.writeParcelable((Parcelable) this.getDefaultData(), 0);
				data.writeParcelable((Parcelable) this.getInitialData(), 0);
				data.writeParcelable((Parcelable)this.getData(), 0);
			} else {
				try {
					data.writeBundle(this.toBundle(this.getDefaultData()));
					data.writeBundle(this.toBundle(this.getInitialData()));
					data.writeBundle(this.toBundle(this.getData()));
				} catch (Exception e) {
					throw new IllegalStateException("Failed to save state", e);
				}
			}

			if (debug) {
				Log.d(TAG, "state : ");
				printDebugInfo();
			}
			final State state = State.fromParcel(data);
			if (debug) {
				Log.d(TAG, "state.dataSize: " + state.dataSize());
			}
			return state;
		} finally {
			// The temporary parcel is recycled even on failure; State keeps only the marshalled
			// byte copy taken beforehand.
			data.recycle();
		}
	}

	/**
	 * Sets the internal state of this form.
	 * @param stateData The data obtained from a previous call to {@link #getState()}
	 */
	public void setState(State stateData) {
		if (stateData == null) {
			return;
		}
		final Parcel data = stateData.toParcel();
		try {
			// Reads follow exactly the write order of getState; a nonzero byte means
			// editableByDefault was true.
			editableByDefault = data.readByte() != 0;

			final int[] componentIds;
			final int[] componentStates;
			componentIds = data.createIntArray();
			componentStates = data.createIntArray();

			final ClassLoader classLoader = this.getClass().getClassLoader();
			final Dto defaultData;
			final Dto initialData;
			final Dto currentData;

			final boolean isParcelable = Parcelable.class.isAssignableFrom(dtoClass);

			if (isParcelable) {
				defaultData = data.readParcelable(classLoader);
				initialData = data.readParcelable(classLoader);
				currentData = data.readParcelable(classLoader);
			} else {
				defaultData = this.toDto(data.readBundle(classLoader), dtoClass);
				initialData = this.toDto(data.readBundle(classLoader), dtoClass);
				currentData = this.toDto(data.readBundle(classLoader), dtoClass);
			}

			// Values are restored before component states, because setting the current value can
			// change an adapter's state; setState on each adapter afterwards then overrides
			// whatever these calls set.
			for (Map.Entry<Field, MappingEntry> entry : this.fieldMapping.entrySet()) {
				final ComponentAdapter adapter = entry.getValue().componentAdapter;
				final Field field = entry.getKey();
				final Object defaultValue = defaultData != null ? field.get(defaultData) : null;
				final Object initialValue = initialData != null ? field.get(initialData) : null;
				final Object currentValue = currentData != null ? field.get(currentData) : null;
				if (debug) {
					Log.d(TAG, field.getName() + " :");
					Log.d(TAG, "    defaultValue = " + defaultValue);
					Log.d(TAG, "    initialValue = " + initialValue);
					Log.d(TAG, "    currentValue = " + currentValue);
				}
				adapter.setDefaultValue(defaultValue);
				adapter.setInitialValue(initialValue);
				// userModified is false and the last flag is false here, unlike the public
				// setCurrentValue methods which pass true.
				adapter.setCurrentValue(currentValue, false, false);
			}

			if (componentIds == null) {
				throw new IllegalStateException("missing component ids");
			}
			if (componentStates == null) {
				throw new IllegalStateException("missing component states");
			}

			for (int i = 0; i < componentIds.length; i++) {
				int componentId = componentIds[i];
				int state = componentStates[i];
				// Throws if a saved component id is no longer bound, for example when the layout
				// changed between save and restore; the outer catch wraps it as a restore failure.
				final ComponentAdapter componentAdapter = getComponentAdapterOrThrow(componentId);
				componentAdapter.setState(state);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Failed to restore state", e);
		} finally {
			// The parcel from toParcel is obtained fresh for each call, so it is always recycled
			// here.
			data.recycle();
		}
	}

	/**
	 * Calls {@link Serializer#refresh(Object)} on the current values of all adapters
	 * bound to this form, and subsequently calls {@link ComponentAdapter#refresh()} to
	 * update the form views with the refreshed values.
	 * @throws Exception Any exception
	 */
	public void refreshCurrentData() throws Exception {
		for (Map.Entry<Field, MappingEntry> entry : this.fieldMapping.entrySet()) {
			final ComponentAdapter componentAdapter = entry.getValue().componentAdapter;
			final Object currentValue = componentAdapter.getCurrentValue();
			if (currentValue != null) {
				final Serializer serializer = componentAdapter.getSerializer();
				if (serializer instanceof EntitySerializer) {
					((EntitySerializer)serializer).refresh(currentValue);
					componentAdapter.refresh();
				}
			}
		}
	}

	/**
	 * Stores the content of the given DTO object into a Bundle
	 * @param data The DTO object to convert
	 * @return The {@code Bundle} containing the DTO data or {@code null} if {@code data} is null
	 * @throws Exception If the DTO could not be converted
	 */
	public Bundle toBundle(Dto data) throws Exception {
		if (data == null) {
			return null;
		}
		try {
			final Bundle b = new Bundle();
			this.dtoToBundle(data, b);
			return b;
		} catch (Exception e) {
			throw new Exception("Failed create bundle from dto", e);
		}
	}

	public Dto toDto(Bundle bundle, Class<Dto> dtoClass) throws Exception {
		if (bundle == null) {
			return null;
		} else if (dtoClass == null) {
			throw new NullPointerException();
		}
		try {
			final Dto dto = dtoClass.newInstance();
			this.bundleToDto(bundle, dto);
			return dto;
		} catch (Exception e) {
			throw new Exception("Failed create dto from bundle", e);
		}
	}

	public void dtoToBundle(Dto dto, Bundle b) throws IntrospectionException, IllegalAccessException, ObjectStreamException {

		for (Map.Entry<Field, MappingEntry> entry : this.fieldMapping.entrySet()) {
			final Field field = entry.getKey();
			final ComponentAdapter componentAdapter = entry.getValue().componentAdapter;
			final String name = field.getName();
			final Class<?> type = field.getType();
			Object value = field.get(dto);

			final BundleAccessor bundleAccessor = AccessorMapping.getBundleAccessor(type);

			if (value != null) {
				final Serializer serializer = componentAdapter.getSerializer();
				// A serializer other than NOOP decides the bundle format; its output must be a
				// type that has a BundleAccessor, else NotSerializableException is thrown. Null
				// values are left out of the bundle, and bundleToDto then reads them back as null.
				if (!(serializer instanceof NOOPSerializer)) {
					final Object serial = serializer.serialize(value);
					final BundleAccessor serialAccessor = AccessorMapping.getBundleAccessor(serial.getClass());
					if (serialAccessor != null) {
						serialAccessor.write(b, name, serial);
					} else {
						throw new NotSerializableException("Cannot write serial with type " + serial.getClass() + " in " + dto.getClass());
					}
				} else if (bundleAccessor != null) {
					bundleAccessor.write(b, name, value);
				} else {
					// Types with no accessor are stored as nested bean bundles; bundleToDto
					// rebuilds them with the type's no-arg constructor.
					final Bundle bean = new Bundle();
					BeanBundleMapper.beanToBundle(value, Introspector.getBeanInfo(type), bean);
					b.putBundle(name, bean);
				}
			}
		}
	}

	public void bundleToDto(Bundle b, Dto dto) throws IntrospectionException, IllegalAccessException, InstantiationException, ObjectStreamException {
		for (Map.Entry<Field, MappingEntry> entry : this.fieldMapping.entrySet()) {
			final Field field = entry.getKey();
			final ComponentAdapter componentAdapter = entry.getValue().componentAdapter;
			final String name = field.getName();
			final Class<?> type = field.getType();

			Object value = null;

			final Serializer serializer = componentAdapter.getSerializer();
			boolean isNOOPSerializer = serializer instanceof NOOPSerializer;
			if (!isNOOPSerializer) {
				// The branch choice mirrors dtoToBundle; a missing key leaves the field null.
				final Object serial = b.get(name);
				if (serial != null) {
					value = serializer.deserialize(serial);
				}
			} else {
				final BundleAccessor bundleAccessor = AccessorMapping.getBundleAccessor(type);

				if (bundleAccessor != null) {
					value = bundleAccessor.read(b, name);
				} else {
					final Bundle bean = b.getBundle(name);
					if (bean != null) {
						value = type.newInstance();
						BeanBundleMapper.bundleToBean(bean, Introspector.getBeanInfo(type), value);
					}
				}
			}
			// Every mapped field is assigned, so a key absent from the bundle clears any value the
			// DTO constructor set.
			field.set(dto, value);
		}
	}

  private class AbstractChangeListener implements BasicComponentAdapter.ChangeListener<Object> {

    private final int componentId;

    public AbstractChangeListener(int componentId) {
      this.componentId = componentId;
    }

    @Override
    public void onChangesStarted(@Nullable Object value) {
			// Events raised while bind is running are dropped so listeners never see the initial
			// population.
			if (blockEvents) {
				return;
			}
			try {
				inChangeEvent = true;
				for (EventListener eventListener : eventListeners) {
					eventListener.onChangesStarted(componentId, value);
				}
			} finally {
				inChangeEvent = false;
			}
    }

		@Override
		public boolean onChange(@Nullable Object value) {
			if (blockEvents) {
				return false;
			}
			if (debug) {
				Log.d(TAG, String.format("onChange(field=%s, value=%s)", target.getResources().getResourceName(componentId), value));
				performDebugChecks();
			}
			try {
				inChangeEvent = true;
				boolean result = false;
				for (EventListener eventListener : eventListeners) {
					// Every listener is called; the result is true if any of them returned true.
					result |= eventListener.onChange(componentId, value);
				}
				return result;
			} finally {
				inChangeEvent = false;
			}
		}

		@Override
		public boolean onDelayedChange(@Nullable Object value) {
			return false;
		}

		@Override
		public void onChangesFinished(@Nullable Object value, boolean changed) {
			if (blockEvents) {
				return;
			}
			if (debug) {
				Log.d(TAG, String.format("onChangesFinished(field=%s, value=%s, changed=%b)", target.getResources().getResourceName(componentId), value, changed));
				performDebugChecks();
			}
			try {
				inChangeEvent = true;
				for (EventListener eventListener : eventListeners) {
					eventListener.onChangesFinished(componentId, value, changed);
				}
			} finally {
				inChangeEvent = false;
			}
		}

		/**
		 * Messages are forwarded even while events are blocked and do not set inChangeEvent.
		 */
		@Override
		public void onMessage(@Nullable LogMessage.Level level, @Nullable CharSequence message, @Nullable CharSequence detail) {
			for (EventListener eventListener : eventListeners) {
				eventListener.onMessage(componentId, level, message, detail);
			}
		}
	}

	// One entry is shared by fieldMapping, propertyMapping and componentMapping, so adapter
	// updates made through one map are seen through all three.
	private static class MappingEntry {
		private Field targetField;
		private ComponentAdapter componentAdapter;
		private Object dataAdapter;
	}

	public interface EventListener {
		void onInit(int componentId, @Nullable Object value);
		void onChangesStarted(int componentId, @Nullable Object value);
		boolean onChange(int componentId, @Nullable Object value);
		void onChangesFinished(int componentId, @Nullable Object value, boolean userModified);
		void onMessage(int componentId, @Nullable LogMessage.Level level, @Nullable CharSequence message, @Nullable CharSequence detail);
		void onEditableStateChanged(int[] componentIds, boolean editable);
	}

	private static final NOOPSerializer<Object> NOOP_SERIALIZER = new NOOPSerializer<>();
	private static final NOOPConverter NOOP_CONVERTER = new NOOPConverter<>();

	// Returns true or throws on a mismatch; false is returned only when a nested call returns
	// false, which that call never does.
	private static <T> boolean deepEquals(String propertyName, T expected, T actual) throws Exception {
		if (expected == null || actual == null) {
			if (expected != actual) {
				throw new Exception("Property " + propertyName + ": not equal, expected: " + expected + ", actual: " + actual);
			}
			return true;
		}

		if (expected.getClass() != actual.getClass()) {
			throw new Exception("Property " + propertyName + ": Mismatching classes, expected: "
					+ expected.getClass() + ", actual: " + actual.getClass());
		}

		final BeanInfo bean = Introspector.getBeanInfo(expected.getClass());
		// Types with a bundle accessor are compared with equals; other beans are compared
		// recursively through properties that are both readable and writable.
		if (AccessorMapping.getBundleAccessor(expected.getClass()) != null) {
			if (!Objects.nullSafeEquals(expected, actual)) {
				throw new Exception("Property " + propertyName + ": not equal, expected: "
						+ expected + ", actual: " + actual);
			}
		} else {
			for (PropertyDescriptor p : bean.getProperties()) {
				if (!p.isReadable() || !p.isWriteable()) {
					continue;
				}
				boolean result = deepEquals(propertyName + "." + p.getPropertyName(), p.getPropertyValue(expected), p.getPropertyValue(actual));
				if (!result) { return false; }
			}
		}

		return true;
	}

	@NonNull
	private static String getFieldName(Field field) {
		return field.getDeclaringClass().getName() + "." + field.getName();
	}

	/**
	 * An adapter without a UI component, used for fields that are bound as plain properties.
	 * <p>
	 *   It is never editable, reports no input and ignores hints, errors and converter changes.
	 * </p>
	 *
	 * @param <Type> The value of the adapted property
	 */
	private static class PropertyComponentAdapter<Type> extends BasicComponentAdapter<View, Type, Type> {
		public PropertyComponentAdapter(Converter<Type, Type> converter, Serializer<Type, Object> serializer) {
			super(converter, serializer);
		}

		@Override
		public boolean isEditable() {
			return false;
		}

		@Override
		public void setHint(int hintId) {
		}

		@Override
		protected Type getInput() {
			return null;
		}

		@Override
		protected void onAdapterAttached(View adapterView) {
		}

		@Override
		protected void onAdapterDetached(View adapterView) {
		}

		@Override
		protected void onErrorsChanged(@NonNull Set<ValidationError> errors) {
		}

		@Override
		protected void onInputSet(Type input) {
		}

		@Override
		protected void onConverterChanged(Converter newConverter) {
		}

		@Override
		public void onEditableSet(boolean isEditable) {
		}
	}
}
