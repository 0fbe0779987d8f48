package com.lorretra.xymarket.personal.tools;

import android.content.Context;

import java.lang.reflect.Field;

public class MResource {
	
	public static int getIdByName(Context context, String type_, String name_)
	{
		String pkg = context.getPackageName();
		String cls = pkg + ".R";
		int id = 0;
		try {
			Class<?> desireClass = Class.forName(cls);
			Class<?>[] classes = desireClass.getClasses();
			Class<?> desierCls = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getName().split("\\$")[1].equals(type_)) {
					desierCls = classes[i];
					break;
				}
			}
			if (desierCls != null)
				id = desierCls.getField(name_).getInt(desierCls);
		} catch (ClassNotFoundException | IllegalArgumentException
				| SecurityException | IllegalAccessException
				| NoSuchFieldException e) {
		}
		return id;
	}
	
	public static int getColorID(Context context_, String colorName_) {
		return context_.getResources().getIdentifier(colorName_, "color", context_.getPackageName());
	}
	
    public static int getLayoutId(Context context_, String layoutxml_) { 
        return context_.getResources().getIdentifier(layoutxml_, "layout", context_.getPackageName()); 
    }  
    
    public static int getStyleId(Context context_, String stylestr_) { 
        return context_.getResources().getIdentifier(stylestr_, "style", context_.getPackageName()); 
    } 
    
    private static Object getResourceId(Context context, String ResName, String ResType) {
    	String packageName = context.getPackageName();
        String className = packageName + ".R";
        try {
            Class<?> cls = Class.forName(className);
            for (Class<?> childClass : cls.getClasses()) {
                String simple = childClass.getSimpleName();
                if (simple.equals(ResType)) {
                    for (Field field : childClass.getFields()) {
                        String fieldName = field.getName();
                        if (fieldName.equals(ResName)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    public static int[] getStyleableArray(Context context_, String ResName) {
    	return (int[]) getResourceId(context_, ResName, "styleable");
    }
    
    public static int getStyleable(Context context_, String ResName){
    	return (Integer) getResourceId(context_, ResName, "styleable");
    }
}
