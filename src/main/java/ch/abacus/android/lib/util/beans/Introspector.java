/*
 * Builds a BeanInfo for a class from its public get, set and is methods, and caches it per class.
 * getBeanInfo first probes the cache with a new BeanInfo as key, then passes every public method
 * to updateBeanInfo, which filters by modifiers, parameter count and name prefix and records the
 * method as getter or setter of a descriptor, checking that types agree and no accessor repeats. A
 * Transient-annotated accessor turns its property into a null entry so that later methods cannot
 * bring it back; such entries are removed before caching. The cache is shared static state,
 * guarded by synchronizing on the map.
 */
package ch.abacus.android.lib.util.beans;

import ch.abacus.beans.annotation.Transient;

import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class Introspector {
	
	private static final int REQUIRED_PROPERTY_METHOD_MODIFIERS  = Modifier.PUBLIC;

	private static final int OPTIONAL_PROPERTY_METHOD_MODIFIERS
			= Modifier.ABSTRACT | Modifier.NATIVE | Modifier.FINAL;
	private static final int VALID_PROPERTY_METHOD_MODIFIERS
			= REQUIRED_PROPERTY_METHOD_MODIFIERS
			| OPTIONAL_PROPERTY_METHOD_MODIFIERS;

	/**
	 * Weak keys and soft values let entries be dropped under memory pressure, after which a class
	 * is simply introspected again.
	 */
	private static final Map<BeanInfo, SoftReference<BeanInfo>> beanInfoCache
			= new WeakHashMap<BeanInfo, SoftReference<BeanInfo>>();


	public static BeanInfo getBeanInfo(Class<?> beanClass) throws IntrospectionException
	{
		try {
			// The new instance doubles as the cache key, because BeanInfo equality only compares
			// the bean class.
			BeanInfo beanInfo = new BeanInfo();
			beanInfo.beanClass = beanClass;
			{
				// Look up a cached description first
				SoftReference<BeanInfo> sr = null;
				synchronized (beanInfoCache)
				{
					sr = beanInfoCache.get(beanInfo);
				}
				if (sr != null) {
					BeanInfo info = sr.get();
					// The soft reference may already be cleared; then introspection runs again
					// below.
					if (info != null) {
						return info;
					}
				}
			}
			Method[] methods = null;
			// getMethods also returns inherited public methods. updateBeanInfo is always called
			// with superClassInfo true here, which skips its boolean check for is-getters.
			methods = beanClass.getMethods();
            for (Method method: methods) {
            	updateBeanInfo(beanInfo, method, true); 
            }
            // drop properties marked as ignored
            Iterator<Map.Entry<String, PropertyDescriptor>> it = beanInfo.getPropertyMap().entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String, PropertyDescriptor> entry = it.next();

                // Null descriptors are the properties marked Transient.
                if (entry.getValue() == null)
                {
                    it.remove();
                }
            }
            synchronized (beanInfoCache)
            {
				beanInfoCache.put(beanInfo, new SoftReference<BeanInfo>(beanInfo));
            }
			return beanInfo;
		} catch (IntrospectionException e) {
			throw e;
		} catch (Throwable e) {
			throw new IntrospectionException("internal error", e);
		}
	}

	private static boolean validateModifiers(int modifiers)
	{
		// The method must be public and carry no modifier outside public, abstract, native and
		// final; for example public final passes, while public static fails because STATIC is not
		// in the valid mask.
		boolean allFine = (modifiers & REQUIRED_PROPERTY_METHOD_MODIFIERS)
				== REQUIRED_PROPERTY_METHOD_MODIFIERS;
		allFine &= (modifiers & ~VALID_PROPERTY_METHOD_MODIFIERS) == 0;
		return allFine;
	}

	private static void updateBeanInfo(BeanInfo beanInfo, Method method, boolean superClassInfo) throws IntrospectionException {
		// Methods annotated as Transient mark their property as ignored
		final boolean propertyMethodInvisible = method.isAnnotationPresent(Transient.class);
		final Class<?> returnType = method.getReturnType();

		// Make sure the method flags match.
		if (!validateModifiers(method.getModifiers())) {
			return;
		}
		
		// The property name is what follows the leading "get", "set" or "is", with its first char decapitalized
		final String methodName = method.getName();  
		// Also keeps the three-character prefix checks below within bounds.
		if (methodName.length() <= 2) { 
			return; 
		}
		// determine the type of the single parameter, if there is one
		Class<?> params[] = method.getParameterTypes();
		Class<?> paramType;
		switch (params.length) {
			case 0: paramType = null; break;
			case 1: paramType = params[0]; break;
			default: return;  // methods with more than 1 params are ignored
		}
		Class<?> dataType;
		final boolean isSetter;
		if (returnType.equals(void.class)) {
			isSetter = true;								// a void method is taken as setter
			dataType = null;
		} else {
			isSetter = false;								// no void, so method returns some data
			dataType = returnType;
		}

		// Check if the method has parameters for a setter or none for a getter.
		if ((paramType == null) == isSetter) {
			return;
		}

		if (paramType != null) {
			dataType = paramType;
		}

		StringBuilder propertyName = new StringBuilder(method.getName());
		boolean isPrefix = false; 
		boolean getter = propertyName.subSequence(0, 3).equals("get");
		if (!getter) {
			boolean setter = propertyName.subSequence(0, 3).equals("set");
			if (!setter) {
				isPrefix = propertyName.subSequence(0, 2).equals("is");
				if (!isPrefix) {
					return;
				} else {
					getter = true;
				}
			} else {
				getter = false;
			}
		} else {
			getter = true;
		}
		// The prefix must match the role: a non-void setX() or a void getX(int) is rejected.
		if (getter != (isSetter == false)) {
			return;
		}
		
		// The character following "get"/"set"/"is" must be a capital letter;
		// it is decapitalized to form the property name.
		int propertyNamePos = (isPrefix) ? 2 : 3;
		if (propertyNamePos >= propertyName.length()) {
			return;
		}
		char ch = propertyName.charAt(propertyNamePos);
		char changed = Character.toLowerCase(ch);
		// The first character after the prefix must change when lowercased, so getter, get_x or
		// is1 are rejected; getURL becomes the property uRL.
		if (changed == propertyName.charAt(propertyNamePos)) {
			return;
		} else {
			propertyName.setCharAt(propertyNamePos, changed);
		}

		String property = propertyName.substring(propertyNamePos);
		if (property.length() <= 0) {
			throw new AssertionError();
		}

		// Overwrites any descriptor already built, so the property stays ignored whatever order
		// the methods arrive in.
		if (propertyMethodInvisible) {
            beanInfo.properties.put(property, null);
        } else {
        	BeanInfo.PropertyDescriptorImpl desc = (BeanInfo.PropertyDescriptorImpl) beanInfo.properties.get(property);
    		if (desc == null) {
    			// containsKey tells an ignored property, stored as null, apart from one not seen
    			// yet.
    			if (beanInfo.properties.containsKey(property)) {
    				// nothing more to do here. A null descriptor indicates an ignored property
    				return;
    			}
                desc = new BeanInfo.PropertyDescriptorImpl(beanInfo, property);
                beanInfo.properties.put(property, desc);
            }
			
            if (isSetter) {
            	// A setter's parameter type must equal an existing getter's return type, and only
            	// one setter per property is allowed, so overloaded setters throw.
            	if (desc.readMethod != null && !desc.readMethod.getReturnType().equals(dataType)) {
                	throw new IntrospectionException("Read method for '" +
                			property + "' has a different return type: "+  desc.readMethod.getReturnType() +
                			", expected " + dataType);
                }
            	if (desc.writeMethod != null) {
            		throw new IntrospectionException("Redundant setter method for property '" + property + "'");
            	}
            	desc.writeMethod = method;

            } else {
            	// Only checked when superClassInfo is false: an is-getter must return primitive
            	// boolean and a get-getter must not.
            	if (!superClassInfo && isPrefix != dataType.equals(Boolean.TYPE)) {
                	throw new IntrospectionException("Read method for '" +
            			property + "' " + (isPrefix ? "implies" : "does not imply") + " the boolean primitive as property type, but returns: "+  dataType);
                }
            	if (desc.writeMethod != null && !desc.writeMethod.getParameterTypes()[0].equals(dataType)) {
            		throw new IntrospectionException("Write method for '" +
            				property + "' has a different argument type: "+  desc.writeMethod.getParameterTypes()[0] +
            				", expected " + dataType);
            	}
            	// A property with both getX and isX reaches here and throws.
            	if (desc.readMethod != null) {
            		throw new IntrospectionException("Redundant getter method for property '" + property + "'");
            	}
            	desc.readMethod = method;
            }

            // Annotations from getter and setter accumulate in the same set.
            Collections.addAll(desc.annotations, method.getAnnotations());
        }
	}
}
