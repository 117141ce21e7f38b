package testsupport;

import com.torberio.game.proxy.XMActivityStubImpl;
import com.torberio.game.proxy.XMUserManagerImpl;

/** Each test starts the SDK's singletons afresh, as a new process would. */
public class Sdk {

	public static void reset() throws ReflectiveOperationException {
		setStatic(XMActivityStubImpl.class, "instance", null);
		setStatic(XMUserManagerImpl.class, "instance", null);
	}

	public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
