/*
 * Copies instance field values from one object into another of the same class name by reflection.
 * It copies the fields the class declares itself, then climbs superclass by superclass.
 * shallowCopy compares the class names and starts both steps, recursionOnSupCl climbs the
 * hierarchy, and copy moves each value between fields matched by name.
 */
package com.bratenor.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflctDataUtil {
    protected static LogChannel LOG = BaseLogger.getLogger();
    /**
     * Returns false without copying when the class names differ. Otherwise it returns true only if
     * the own-class copy and every superclass step succeeded. Values are assigned as references,
     * so both objects then share any mutable field contents.
     */
    public static boolean shallowCopy(Object prev, Object curr) {
        boolean res = false;
        Class<?> cFrom,  cTo;
        
        cFrom = prev.getClass();
        cTo = curr.getClass();
 
        if (!cFrom.getName().equals(cTo.getName())) {
            LOG.i("Classes are not equal: " + cFrom.getName()+" and "+cTo.getName());
        }else {
            Field[] fsTo = cTo.getDeclaredFields();
            Field[] fsFrom = cFrom.getDeclaredFields();
            
            // The result reflects both the copy of this class's own fields and the superclass walk.
            res = copy(prev, curr,fsFrom,fsTo) & recursionOnSupCl(cFrom, cTo,prev,curr);
        }
        return res;
    }
    
    private static boolean recursionOnSupCl(Class<?> cFrom, Class<?> cTo, Object prev, Object curr){
        boolean res = true;
        
        Class<?> cS_From = cFrom.getSuperclass();
        Class<?> cS_To = cTo.getSuperclass();
        if (cS_From != null && cS_To != null) {           
            Field[] fsToSuper = cS_To.getDeclaredFields();
            Field[] fsFromSuper = cS_From.getDeclaredFields();
            
            // The walk ends at the first superclass that declares no fields. For B extends A
            // extends Object, it copies A's fields and then stops at Object, which declares none.
            if(fsToSuper.length!=0&&fsFromSuper.length!=0){
                res = copy(prev, curr, fsToSuper,fsFromSuper) & recursionOnSupCl(cS_From, cS_To, prev, curr);
            }
        }
        return res;
        
    }
    
    /**
     * Static fields are skipped, and each other field is matched by name against fsTo; fields with
     * no match are ignored. On an exception it returns false at once, and fields already set keep
     * their new values.
     */
    private static boolean copy(Object prev, Object curr, Field[] fsFrom,Field[] fsTo){
        boolean res = false;
        Field fFrom;
        
        for (int i = 0; i < fsFrom.length; i++) {
            fFrom = fsFrom[i];
            if (Modifier.isStatic(fFrom.getModifiers())) {
                continue;
            }
            fFrom.setAccessible(true);
            String s;
            try {
                s = fFrom.getName();
                for (int j = 0; j < fsTo.length; j++) {
                    if(fsTo[j].getName().equals(s)){
                        Field fTo = fsTo[j];
                        fTo.setAccessible(true);
                        fTo.set(curr, fFrom.get(prev));
                        break;
                    } 
                }
                
            } catch (IllegalArgumentException e) {
                LOG.i(e.getMessage());
                return res;
            } catch (IllegalAccessException e) {
                LOG.i(e.getMessage());
                return res;
            }
            catch (SecurityException e) {
                e.printStackTrace();
                LOG.i(e.getMessage());
                return res;
            }
        }
     res = true;
     return res;
    }
    
    
}
