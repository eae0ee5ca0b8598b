/*
 * Turns JSON text into Java beans by reflection: each key is matched to a field declared in the
 * target class under the same name, and if that field is a String or one of six boxed number or
 * Boolean types, the "set" + capitalised-key setter is called with the value converted from its
 * string form. The string overload of parseJson parses the text and hands the object to the
 * JSONObject overload, which the list overload also calls once per array element. Most failures
 * are logged through Console and give a null bean or a shorter list instead of an exception.
 */
package com.nortevio.quickui.lib;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转Java bean工具类
 *
 */
public class Json2Bean {
    /**
     * 从json对象中按key取出JSONArray
     * @param json json对象字符串
     * @param listName 期望的key
     * @return 不存在或解析失败时返回null
     */
    public static JSONArray parseJsonList(String json , String listName){
        // Stays null when json is null, the key is absent or the text does not parse; unlike the
        // other methods here, the JSONException is not logged.
        JSONArray jsonArray = null;

        if( json != null ){
            try {
                JSONObject jsonObject = new JSONObject(json);

                // has() avoids an exception for a missing key, but a key holding a non-array value
                // still makes getJSONArray throw, which also ends in null.
                if( jsonObject.has(listName) ){
                    jsonArray = jsonObject.getJSONArray(listName);
                }

            } catch (JSONException e) {
            }
        }

        return jsonArray;
    }

    /**
     * 精确解析，key必须与接口返回的json的key一致
     *
     * @param <T> bean类型
     * @param json json字符串
     * @param clazz 返回Bean的类型
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        T bean = null;
        if( json != null ){
            try {
                JSONObject jsonObject = new JSONObject(json);
                bean = parseJson(jsonObject, clazz);
            } catch (JSONException e) {
                Console.log(e);
            }
        }
        return bean;
    }

    /**
     * 精确解析，key必须与接口返回的json的key一致
     *
     * @param <T> bean类型
     * @param jsonObject json对象
     * @param clazz 返回Bean的类型
     */
    public static <T> T parseJson(JSONObject jsonObject, Class<T> clazz) {
        T bean = null;

        if(jsonObject == null)
            return bean;

        try {
            // Needs an accessible no-argument constructor; without one the outer catch logs the
            // error and returns null.
            bean = clazz.newInstance();
            String propertyName, methodName;

            for (Iterator<?> iter = jsonObject.keys(); iter.hasNext();) {
                propertyName = (String) iter.next();
                Object value = jsonObject.get(propertyName);
                // Capitalises only the first character, e.g. key "userName" gives "setUserName".
                methodName = "set"
                        + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);

                Field field;

                try {
                    // getDeclaredField looks only at fields declared in clazz itself, so inherited
                    // fields and keys without a field are skipped.
                    field = clazz.getDeclaredField(propertyName);
                } catch (NoSuchFieldException ex) {
                    continue;
                }

                // For a non-generic class type this is "class " plus the full name; a primitive
                // field gives "int" and so on, and a generic field gives a different string, so
                // neither matches a case and those fields are never set.
                String fieldTypeName = field.getGenericType().toString();
                // 缺少setter、setter抛出异常或数值无法解析时记录后继续处理下一个key
                try {
                    // Values go through string concatenation first: JSON 12.0 becomes "12.0",
                    // which makes Integer.valueOf throw NumberFormatException, so that key is
                    // logged and skipped. Boolean.valueOf yields false for anything but "true" in
                    // any case. The setter must be declared in clazz with exactly the wrapper
                    // parameter type.
                    switch (fieldTypeName) {
                        case "class java.lang.Integer": {
                            Method m = clazz.getDeclaredMethod(methodName, Integer.class);
                            m.invoke(bean, Integer.valueOf("" + value));
                            break;
                        }
                        case "class java.lang.String": {
                            Method m = clazz.getDeclaredMethod(methodName, String.class);
                            m.invoke(bean, "" + value);
                            break;
                        }
                        case "class java.lang.Short": {
                            Method m = clazz.getDeclaredMethod(methodName, Short.class);
                            m.invoke(bean, Short.valueOf("" + value));
                            break;
                        }
                        case "class java.lang.Long": {
                            Method m = clazz.getDeclaredMethod(methodName, Long.class);
                            m.invoke(bean, Long.valueOf("" + value));
                            break;
                        }
                        case "class java.lang.Double": {
                            Method m = clazz.getDeclaredMethod(methodName, Double.class);
                            m.invoke(bean, Double.valueOf("" + value));
                            break;
                        }
                        case "class java.lang.Boolean": {
                            Method m = clazz.getDeclaredMethod(methodName, Boolean.class);
                            m.invoke(bean, Boolean.valueOf("" + value));
                            break;
                        }
                        case "class java.lang.Float": {
                            Method m = clazz.getDeclaredMethod(methodName, Float.class);
                            m.invoke(bean, Float.valueOf("" + value));
                            break;
                        }
                    }
                } catch (NoSuchMethodException | InvocationTargetException | NumberFormatException e) {
                    // These failures only skip the current key; the loop carries on with the rest.
                    Console.log(e);
                }
            }
        } catch (IllegalAccessException | InstantiationException e) {
            // IllegalAccessException from invoke on a setter that cannot be reached also ends up
            // here, so the whole bean is dropped, not just that key.
            Console.log(e);
            bean = null;
        } catch (JSONException e) {
            Console.log(e);
            bean = null;
        }

        return bean;
    }

    /**
     * 精确解析JSON数组，每一项解析为一个bean
     *
     * @param <T> bean类型
     * @param json json数组字符串
     * @param clazz 返回Bean的类型
     */
    public static <T> List<T> parseJsonList(String json,
                                            Class<T> clazz) {
        JSONArray jsonArray;
        List<T> lstData = new ArrayList<T>();

        try {
            // A parse failure leaves the list empty. If element i is not an object, getJSONObject
            // throws and the list keeps only the elements before it. Entries are null wherever
            // parseJson returned null.
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject rowJson = jsonArray.getJSONObject(i);
                lstData.add(parseJson(rowJson, clazz));
            }

        } catch (JSONException e) {
            Console.log(e);
        }

        return lstData;
    }
}
