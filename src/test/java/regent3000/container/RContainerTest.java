/*
 * Exercises RContainer, which builds a requested class through its single public constructor and
 * resolves each parameter from the same container. The nested classes are fixtures: a plain leaf,
 * a branch needing a Leaf and the container, an interface with an implementation, a two-class
 * cycle, and classes that can't be built. The tests check that each class is built once and
 * shared, that registrations take the place of construction and are refused once a key is taken,
 * and that errors name the chain of classes being built as "[A -> B] reason".
 */
package regent3000.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RContainerTest {
    public static class Leaf {
        public Leaf() {
        }
    }

    public static class Branch {
        public final Leaf leaf;
        /**
         * Asking for RContainer as a parameter gets the container itself.
         */
        public final RContainer container;

        public Branch(Leaf leaf, RContainer container) {
            this.leaf = leaf;
            this.container = container;
        }
    }

    public interface Service {
    }

    public static class ServiceImplementation implements Service {
        public ServiceImplementation() {
        }
    }

    /**
     * CycleA and CycleB each need the other, so resolving either one comes back to where it
     * started.
     */
    public static class CycleA {
        public CycleA(CycleB b) {
        }
    }

    public static class CycleB {
        public CycleB(CycleA a) {
        }
    }

    /**
     * With two public constructors the container refuses to pick one.
     */
    public static class TwoConstructors {
        public TwoConstructors() {
        }

        public TwoConstructors(Leaf leaf) {
        }
    }

    public static class NoPublicConstructor {
        private NoPublicConstructor() {
        }
    }

    /**
     * The exception thrown here reaches the container wrapped, and its message reports
     * InvocationTargetException.
     */
    public static class Failing {
        public Failing() {
            throw new IllegalStateException("broken");
        }
    }

    /**
     * Leaf comes first so it is built before Failing fails, which shows a finished dependency
     * leaves the chain.
     */
    public static class NeedsFailing {
        public NeedsFailing(Leaf leaf, Failing failing) {
        }
    }

    @Test
    public void buildsEachClassOnceWithItsParameters() throws RContainerException {
        RContainer container = new RContainer();

        Branch branch = container.get(Branch.class);

        // A second get returns the same Branch, and its Leaf is the one the container hands out on
        // its own.
        assertSame(branch, container.get(Branch.class));
        assertSame(branch.leaf, container.get(Leaf.class));
        assertSame(container, branch.container);
        assertSame(container, container.get(RContainer.class));
    }

    @Test
    public void usesRegisteredInstancesAndImplementations() throws RContainerException {
        RContainer container = new RContainer();
        Leaf leaf = new Leaf();

        // The instance is registered before any get, so Branch receives this Leaf instead of a new
        // one.
        container.registerInstance(Leaf.class, leaf);
        container.registerImplementation(Service.class, ServiceImplementation.class);

        assertSame(leaf, container.get(Branch.class).leaf);
        Service service = container.get(Service.class);
        assertTrue(service instanceof ServiceImplementation);
        // The implementation class and the interface resolve to one shared instance.
        assertSame(service, container.get(ServiceImplementation.class));

        assertEquals("Instance for " + Leaf.class.getName() + " was already created or registered",
                registerInstanceError(container, Leaf.class, new Leaf()));
        // An instance built by get counts as created.
        assertEquals("Instance for " + Branch.class.getName() + " was already created or registered",
                registerInstanceError(container, Branch.class, null));
        // A second implementation for the same interface is refused.
        try {
            container.registerImplementation(Service.class, ServiceImplementation.class);
            fail();
        } catch (RContainerException exception) {
            assertEquals("Implementation for " + Service.class.getName() + " was already registered",
                    exception.getMessage());
        }
    }

    @Test
    public void errorsNameTheDependencyChain() {
        RContainer container = new RContainer();
        String a = CycleA.class.getName();
        String b = CycleB.class.getName();

        // The chain lists CycleA then CycleB, and the reason names CycleA, met a second time.
        assertEquals("[" + a + " -> " + b + "] Cyclic dependency: " + a, getError(container, CycleA.class));
        assertEquals("[" + TwoConstructors.class.getName() + "] Multiple public constructors found",
                getError(container, TwoConstructors.class));
        assertEquals("[" + NoPublicConstructor.class.getName() + "] No public constructors found",
                getError(container, NoPublicConstructor.class));
        // Leaf was built and left the chain; the failing constructor is the last link.
        assertEquals("[" + NeedsFailing.class.getName() + " -> " + Failing.class.getName()
                + "] InvocationTargetException", getError(container, NeedsFailing.class));
    }

    /**
     * Returns the error message, or fails the test when get succeeds.
     */
    private static String getError(RContainer container, Class<?> key) {
        try {
            container.get(key);
        } catch (RContainerException exception) {
            return exception.getMessage();
        }
        throw new AssertionError("no error for " + key.getName());
    }

    /**
     * Same as getError, for registerInstance.
     */
    private static <T> String registerInstanceError(RContainer container, Class<T> key, T instance) {
        try {
            container.registerInstance(key, instance);
        } catch (RContainerException exception) {
            return exception.getMessage();
        }
        throw new AssertionError("no error for " + key.getName());
    }
}
