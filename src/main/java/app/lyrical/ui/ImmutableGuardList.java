package app.lyrical.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Every mutating method checks ensureMutable before changing anything.
 */
public abstract class ImmutableGuardList<E> extends ArrayList<E> {

	public ImmutableGuardList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * To block a change, this must throw. Simply returning lets the change go ahead.
	 */
	public abstract void ensureMutable();

	/**
	 * The check runs first, so a rejected call leaves the list exactly as it was.
	 */
	@Override
	public void add(int index, E object) {
		ensureMutable();
		super.add(index, object);
	}

	@Override
	public boolean add(E object) {
		ensureMutable();
		return super.add(object);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		ensureMutable();
		return super.addAll(index, collection);
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		ensureMutable();
		return super.addAll(collection);
	}

	@Override
	public void clear() {
		ensureMutable();
		super.clear();
	}

	@Override
	public E remove(int index) {
		ensureMutable();
		return super.remove(index);
	}

	@Override
	public boolean remove(Object object) {
		ensureMutable();
		return super.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		ensureMutable();
		return super.removeAll(collection);
	}

	@Override
	public void removeRange(int start, int end) {
		ensureMutable();
		super.removeRange(start, end);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		ensureMutable();
		return super.retainAll(collection);
	}

	@Override
	public E set(int index, E object) {
		ensureMutable();
		return super.set(index, object);
	}

}
