package ads.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * The value of the named field of target, private or not; with searchSuperclasses the field may
     * also be declared by one of target's superclasses.
     */
    public static Object getFieldValue(Object target, String name, boolean searchSuperclasses) throws NoSuchFieldException, IllegalAccessException {
        // target must not be null.
        Class<?> clazz = target.getClass();
        while (true) {
            try {
                Field field = clazz.getDeclaredField(name);
                // Needed for private fields; without it, get throws IllegalAccessException.
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
                // Without searchSuperclasses the first miss is rethrown. With it, the miss found
                // after Object is rethrown.
                if (!searchSuperclasses || clazz == null) {
                    throw e;
                }
            }
        }
    }
}
