/*
 * Creates objects and calls methods by reflection, matching constructors and methods against the
 * runtime argument values. The newObject overloads funnel into createObject and turn any failure
 * into a logged error and a null result. invokeMethod throws instead, and setProperty wraps
 * failures in RuntimeException. matchTypes decides which public member accepts the arguments.
 */
package org.zenlavo.fcl.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zenlavo.fcl.security.EventLog;
import org.zenlavo.fcl.util.StringUtil;

/**
 * 反射辅助类：按类名创建对象、调用方法、设置属性。
 * 创建对象失败时记录异常日志并返回 null；类名为空时返回 null。
 */
public class ReflectSupport {

	/**
	 * 按类名取得类，不存在时返回 null
	 */
	public static Class forClassName(String className) {
		// The name is trimmed first. A missing class, or an error from its static initializer,
		// yields null without logging, unlike newObject.
		if (className == null || "".equals(className.trim()))
			return null;
		try {
			return Class.forName(className.trim());
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 按类名创建对象（无参构造函数）
	 */
	public static Object newObject(String className) {
		return newObject(className, (ClassLoader) null);
	}

	/**
	 * 用指定的类装载器按类名创建对象（无参构造函数），loader 为 null 时使用默认装载器
	 */
	public static Object newObject(String className, ClassLoader loader) {
		return newObject(className, null, loader);
	}

	/**
	 * 用指定的类装载器按类名和构造参数创建对象
	 */
	public static Object newObject(String className, Object[] args,
			ClassLoader loader) {
		if (className == null || "".equals(className.trim()))
			return null;
		try {
			Class cls = (loader == null) ? Class.forName(className.trim())
					: Class.forName(className.trim(), true, loader);
			return createObject(cls, args);
		} catch (Throwable e) {
			logError("创建对象 " + className + " 失败", e);
			return null;
		}
	}

	/**
	 * 按类和构造参数创建对象
	 */
	public static Object newObject(Class cls, Object[] args) {
		if (cls == null)
			return null;
		try {
			return createObject(cls, args);
		} catch (Throwable e) {
			logError("创建对象 " + cls.getName() + " 失败", e);
			return null;
		}
	}

	private static Object createObject(Class cls, Object[] args)
			throws Exception {
		// A null or empty args array both mean the no-argument constructor.
		if (args == null || args.length == 0)
			return cls.newInstance();
		Constructor[] cons = cls.getConstructors();
		// The first public constructor whose parameters accept the values wins. getConstructors
		// has no fixed order, so when two overloads both match, such as a null argument against a
		// String and an Object parameter, which one is chosen is not defined.
		for (int i = 0; i < cons.length; i++) {
			if (matchTypes(cons[i].getParameterTypes(), args))
				return cons[i].newInstance(args);
		}
		throw new NoSuchMethodException(cls.getName() + ".<init>");
	}

	/**
	 * 调用对象的公共方法（按方法名及参数匹配），args 为 null 时调用无参方法
	 */
	public static Object invokeMethod(Object target, String methodName,
			Object[] args) throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		if (args == null)
			args = new Object[0];
		// getMethods includes inherited public methods, so a superclass setter can match. A null
		// target throws NullPointerException here.
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if (method.getName().equals(methodName)
					&& matchTypes(method.getParameterTypes(), args)) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "."
				+ methodName);
	}

	/**
	 * 判断类中是否存在指定名称和参数类型的公共方法
	 */
	public static boolean exist(Class cls, String methodName, Class[] types) {
		// Unlike invokeMethod, this needs exact parameter types, so int.class and Integer.class
		// differ.
		if (cls == null)
			return false;
		try {
			cls.getMethod(methodName, types);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * 通过 setXxx 方法设置对象属性
	 */
	public static void setProperty(Object target, String property, Object value) {
		// The property "name" gives "setName". An empty property throws
		// StringIndexOutOfBoundsException outside the try.
		String methodName = "set" + property.substring(0, 1).toUpperCase()
				+ property.substring(1);
		try {
			invokeMethod(target, methodName, new Object[] { value });
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getTargetException());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean matchTypes(Class[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class type = types[i];
			if (args[i] == null) {
				if (type.isPrimitive())
					return false;
			} else if (!wrapperType(type).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class wrapperType(Class type) {
		if (!type.isPrimitive())
			return type;
		if (type == Integer.TYPE)
			return Integer.class;
		if (type == Long.TYPE)
			return Long.class;
		if (type == Boolean.TYPE)
			return Boolean.class;
		if (type == Double.TYPE)
			return Double.class;
		if (type == Float.TYPE)
			return Float.class;
		if (type == Short.TYPE)
			return Short.class;
		if (type == Byte.TYPE)
			return Byte.class;
		if (type == Character.TYPE)
			return Character.class;
		return type;
	}

	private static void logError(String message, Throwable e) {
		// Unwrapping makes the log show the constructor's own exception rather than the reflection
		// wrapper.
		if (e instanceof InvocationTargetException)
			e = ((InvocationTargetException) e).getTargetException();
		EventLog.exceptionLog(new StringBuffer("[反射]").append(message)
				.append("\n").append(StringUtil.throwableToString(e))
				.toString());
	}
}
