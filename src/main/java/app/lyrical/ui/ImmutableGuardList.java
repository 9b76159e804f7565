/*
 * An ArrayList whose add, remove, set, clear, sort and bulk-change overrides each call the
 * subclass's ensureMutable hook before delegating to ArrayList, while reads such as get, size and
 * contains pass straight through. The subclass decides when changes are allowed, and subList hands
 * out a range view whose writes go through the same hook.
 */
package app.lyrical.ui;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public abstract class ImmutableGuardList<E> extends ArrayList<E> {

	public ImmutableGuardList(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Runs before each change, while the list is still untouched; if it returns normally the
	 * change goes ahead, so refusing a change means throwing here.
	 */
	public abstract void ensureMutable();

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

	/**
	 * sort, removeIf and replaceAll rewrite elements in place, so they are guarded like set.
	 */
	@Override
	public void sort(Comparator<? super E> comparator) {
		ensureMutable();
		super.sort(comparator);
	}

	@Override
	public boolean removeIf(Predicate<? super E> filter) {
		ensureMutable();
		return super.removeIf(filter);
	}

	@Override
	public void replaceAll(UnaryOperator<E> operator) {
		ensureMutable();
		super.replaceAll(operator);
	}

	/**
	 * A view of the range whose changes go through the same check.
	 */
	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		// range is ArrayList's own view backed by this list, so writes through it would bypass the
		// overrides above; the wrapper checks first and then forwards.
		final List<E> range = super.subList(fromIndex, toIndex);
		// AbstractList builds add(E), clear and iterator removal on top of these add and remove
		// methods, so those view operations are checked too.
		return new AbstractList<E>() {
			@Override
			public E get(int index) {
				return range.get(index);
			}

			@Override
			public int size() {
				return range.size();
			}

			@Override
			public E set(int index, E object) {
				ensureMutable();
				return range.set(index, object);
			}

			@Override
			public void add(int index, E object) {
				ensureMutable();
				range.add(index, object);
			}

			@Override
			public E remove(int index) {
				ensureMutable();
				return range.remove(index);
			}
		};
	}

}
