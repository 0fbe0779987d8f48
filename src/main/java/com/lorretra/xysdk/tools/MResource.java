/*
 * Finds resource ids and values by name at run time for the host app's package, so this SDK code
 * needs no compile-time R class. getIdByName and getResourceId reflect over the nested classes of
 * <package>.R, and getResourceId can also return int arrays for styleables. The other get...Id
 * methods use Resources.getIdentifier, which returns 0 when nothing matches. getDimenByValue and
 * getColorByValue turn raw attribute strings into pixels or colors.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class MResource {
	
	public static int getIdByName(Context context, String type_, String name_)
	{
		// If no class named <package name>.R exists, Class.forName fails and 0 is returned.
		String pkg = context.getPackageName();
		String cls = pkg + ".R";
		int id = 0;
		try {
			Class<?> desireClass = Class.forName(cls);
			Class<?>[] classes = desireClass.getClasses();
			Class<?> desierCls = null;
			for (int i = 0; i < classes.length; i++) {
				// Nested class names look like pkg.R$drawable, so index 1 after splitting on $ is
				// the resource type; for R$drawable that is "drawable".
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
		// 0 means not found, since Android never assigns 0 as a resource id.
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

    public static int getWidgetId(Context context_, String idstr_) {
        return context_.getResources().getIdentifier(idstr_, "id", context_.getPackageName());
    }

    public static int getDrawableId(Context context_, String drawablestr_) {
        return context_.getResources().getIdentifier(drawablestr_, "drawable", context_.getPackageName());
    }

    public static int getLayId(Context context_, String layoutxml_) {
        return context_.getResources().getIdentifier(layoutxml_, "layout", context_.getPackageName());
    }

    public static int getColorId(Context context_, String colorName_) {
        return context_.getResources().getIdentifier(colorName_, "color", context_.getPackageName());
    }

    public static int getDimenId(Context context_, String dimenstr_) {
        return context_.getResources().getIdentifier(dimenstr_, "dimen", context_.getPackageName());
    }

    public static int getStringID(Context context_, String stringstr_) {
        return context_.getResources().getIdentifier(stringstr_, "string", context_.getPackageName());
    }

    public static int getAnimId(Context context_, String animstr_) {
        return context_.getResources().getIdentifier(animstr_, "anim", context_.getPackageName());
    }

    /**
     * Resolves an attribute value read from an AttributeSet: a resource reference ("@2131165xxx")
     * gives that dimension, a literal such as "12.0dip", "12dp", "14sp" or "3px" is converted to
     * pixels with the display metrics.
     */
    public static float getDimenByValue(Context context_, String value_) {
        // The text after "@" is parsed as a decimal id. Anything else throws
        // NumberFormatException, which is not caught here.
        if (value_.startsWith("@")) {
            return context_.getResources().getDimension(Integer.parseInt(value_.substring(1)));
        }
        DisplayMetrics metrics = context_.getResources().getDisplayMetrics();
        String[] units = {"dip", "dp", "sp", "px", "pt", "in", "mm"};
        int[] types = {TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_SP,
                TypedValue.COMPLEX_UNIT_PX, TypedValue.COMPLEX_UNIT_PT, TypedValue.COMPLEX_UNIT_IN,
                TypedValue.COMPLEX_UNIT_MM};
        // Example: with "12dp" on a display of density 2.0 the unit matches dp, number is 12, and
        // applyDimension returns 24.0 pixels.
        for (int i = 0; i < units.length; i++) {
            if (value_.endsWith(units[i])) {
                float number = Float.parseFloat(value_.substring(0, value_.length() - units[i].length()));
                return TypedValue.applyDimension(types[i], number, metrics);
            }
        }
        // With no known unit the whole string is parsed as a number and returned unconverted; "7"
        // gives 7.0.
        return Float.parseFloat(value_);
    }

    /**
     * Resolves an attribute value read from an AttributeSet: a resource reference ("@2131034xxx")
     * gives that color, a literal such as "#ff8800" or "#80ff8800" is parsed as it is.
     */
    public static int getColorByValue(Context context_, String value_) {
        if (value_.startsWith("@")) {
            return context_.getResources().getColor(Integer.parseInt(value_.substring(1)));
        }
        // Color.parseColor accepts #RRGGBB and #AARRGGBB and throws IllegalArgumentException on an
        // unknown form. In #80ff8800 the leading 80 is an alpha of 128 out of 255.
        return Color.parseColor(value_);
    }
    
    /**
     * Matches R's nested classes by simple name, then their public static fields by name. It
     * returns the raw field value, an Integer for an id or an int[] for a styleable array. It
     * returns null when nothing matches or any reflection step throws.
     */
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
    	// Throws ClassCastException if the name refers to a single int entry rather than an array.
    	return (int[]) getResourceId(context_, ResName, "styleable");
    }
    
    public static int getStyleable(Context context_, String ResName){
    	// Unboxing a null result, when the name is not found, throws NullPointerException rather
    	// than returning 0 like the get...Id methods.
    	return (Integer) getResourceId(context_, ResName, "styleable");
    }
}
