/*
 * One queue element and the link to the element after it.
 */
package com.dalnefen.engine.data.queue;

public class QueueNode<T> {
	public T value;
	public QueueNode<T> next;
	
	public QueueNode(T value, QueueNode<T> next) {
		this.value = value;
		this.next = next;
	}
}
