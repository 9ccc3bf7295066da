/*
 * Builds objects by reflection and hands out one shared instance per class. get first swaps a
 * requested class for its registered implementation, then returns the container itself, a
 * registered or earlier built instance, or a new object made through the class's single public
 * constructor, whose parameter types are resolved recursively the same way. Built objects are
 * cached, so later requests get the same object. The chain of class names under resolution detects
 * cycles and prefixes every error message. The public methods are synchronized, and the maps are
 * touched only from them or the private get they call.
 */
package regent3000.container;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RContainer {
    /**
     * Filled both by registerInstance and by get after constructing an object, keyed by the class
     * actually built.
     */
    final private HashMap<Class, Object> classToInstance = new HashMap<>();
    /**
     * Applied once per lookup; an implementation class is not looked up again in this map.
     */
    final private HashMap<Class, Class> classToImplementationClass = new HashMap<>();

    synchronized public <T> T get(Class<T> key) throws RContainerException {
        // On failure the chain still holds the path that was being resolved, because get pops a
        // name only after success.
        final List<String> dependenciesChainClassNames = new ArrayList<>();

        try {
            return get(key, dependenciesChainClassNames);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
            final String exceptionMessage = exception.getMessage();
            // Example: an IllegalAccessException with message "boom" while resolving A then B
            // gives "[A -> B] IllegalAccessException boom"; with a null message only the class
            // name is used.
            final String fullExceptionMessage = exception.getClass().getSimpleName()
                    + (exceptionMessage != null ? " " + exceptionMessage : "");

            throw new RContainerException(buildWithChainMessage(dependenciesChainClassNames, fullExceptionMessage));
        }
    }

    synchronized public <T> void registerImplementation(Class<T> key, Class<? extends T> implementationClass) throws RContainerException {
        // A key can be mapped only once; a second call throws even if it names the same
        // implementation.
        if (classToImplementationClass.containsKey(key)) {
            throw new RContainerException("Implementation for " + key.getName() + " was already registered");
        }

        classToImplementationClass.put(key, implementationClass);
    }

    synchronized public <T> void registerInstance(Class<T> key, T instance) throws RContainerException {
        // Also fails when get has already built and cached an object under this key.
        if (classToInstance.containsKey(key)) {
            throw new RContainerException("Instance for " + key.getName() + " was already created or registered");
        }

        classToInstance.put(key, instance);
    }

    private <T> T get(Class<T> key, List<String> dependenciesChainClassNames) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, RContainerException {
        if (classToImplementationClass.containsKey(key)) {
            key = classToImplementationClass.get(key);
        }

        final String keyClassName = key.getName();

        // Example: if A needs B and B needs A, the chain is [A, B] when A comes up again, giving
        // "[A -> B] Cyclic dependency: A".
        if (dependenciesChainClassNames.contains(keyClassName)) {
            throw new RContainerException(
                    buildWithChainMessage(dependenciesChainClassNames, "Cyclic dependency: " + keyClassName)
            );
        }

        dependenciesChainClassNames.add(keyClassName);

        T instance;

        // Checked before the cache, so a class can take the container itself as a constructor
        // parameter.
        if (key.equals(this.getClass())) {
            instance = (T) this;
        } else if (classToInstance.containsKey(key)) {
            instance = (T) classToInstance.get(key);
        } else {
            // Only public constructors count, and exactly one is required, so an ambiguous class
            // is an error, not a choice.
            final Constructor<?>[] constructors = key.getConstructors();

            if (constructors.length == 0) {
                throw new RContainerException(
                        buildWithChainMessage(dependenciesChainClassNames, "No public constructors found")
                );
            }

            if (constructors.length != 1) {
                throw new RContainerException(
                        buildWithChainMessage(dependenciesChainClassNames, "Multiple public constructors found")
                );
            }

            final Constructor<?> constructor = constructors[0];
            final Class<?>[] constructorParameterTypes = constructor.getParameterTypes();
            final Object[] constructorParameters = new Object[constructorParameterTypes.length];

            for (int index = 0; index < constructorParameterTypes.length; index++) {
                final Class parameterClassKey = constructorParameterTypes[index];

                // Each parameter is resolved by its declared class alone, sharing the same chain
                // for cycle detection.
                constructorParameters[index] = get(parameterClassKey, dependenciesChainClassNames);
            }

            instance = (T) constructor.newInstance(constructorParameters);
            // Cached under the resolved implementation class, not the requested key.
            classToInstance.put(key, instance);
        }

        dependenciesChainClassNames.remove(dependenciesChainClassNames.size() - 1);

        return instance;
    }

    private static String buildWithChainMessage(List<String> dependenciesChainClassNames, String message) {
        return "[" + String.join(" -> ", dependenciesChainClassNames) + "] " + message;
    }
}
