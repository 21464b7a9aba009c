/*
 * Stack that also records, in initials, every element pushed while its size equals the collecting
 * point. Pops never remove these records.
 */
package at.dominik.coda.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Parenterizer<E> extends Stack<E> {

    private static final long serialVersionUID = 1L;

    private final List<E> initials;
    private Integer collectingPoint;

    public Parenterizer(Integer collectingPoint) {
	initials = new ArrayList<>();
	this.collectingPoint = collectingPoint;
    }

    public Parenterizer() {
	this(0);
    }

    @Override
    public E push(E e) {
	// With collecting point 1: push a at size 0 is skipped, push b at size 1 is recorded, then
	// pop, then push c is recorded too, giving [b, c].
	if (size() == getCollectingPoint()) {
	    initials.add(e);
	}
	return super.push(e);
    }

    public List<E> getInitials() {
	return initials;
    }

    public Integer getCollectingPoint() {
	return collectingPoint;
    }

    public void setCollectingPoint(Integer collectingPoint) {
	this.collectingPoint = collectingPoint;
    }

}
