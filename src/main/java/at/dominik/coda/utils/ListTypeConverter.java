package at.dominik.coda.utils;

import java.util.AbstractList;
import java.util.List;

/**
 * A live view of a list as a list of one of its element types. Reads cast the source's elements,
 * writes go to the source.
 */
public class ListTypeConverter<T> extends AbstractList<T> {

	private final List<? super T> source;

	public ListTypeConverter(final List<? super T> source) {
		this.source = source;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T get(final int index) {
		return (T) this.getSource().get(index);
	}

	@Override
	public int size() {
		return this.getSource().size();
	}

	@Override
	public void add(final int index, final T element) {
		this.getSource().add(index, element);
	}

	public List<? super T> getSource() {
		return this.source;
	}

}
