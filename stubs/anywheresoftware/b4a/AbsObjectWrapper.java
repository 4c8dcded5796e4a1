// Stand-in for the B4X core library's AbsObjectWrapper: a wrapper holding one underlying object.
package anywheresoftware.b4a;

@SuppressWarnings("unchecked")
public class AbsObjectWrapper<T> {
	private Object object;

	public static <W extends AbsObjectWrapper<?>> W ConvertToWrapper(W wrapper, Object object) {
		((AbsObjectWrapper<?>) wrapper).object = object;
		return wrapper;
	}

	public T getObject() {
		if (object == null)
			throw new RuntimeException("Object should first be initialized (" + getClass().getSimpleName() + ").");
		return (T) object;
	}

	public T getObjectOrNull() {
		return (T) object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	protected void setObject(T object) {
		this.object = object;
	}
}
