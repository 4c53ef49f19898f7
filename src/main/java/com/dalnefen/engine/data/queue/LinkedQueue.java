/*
 * First-in first-out queue built as a singly linked chain: enqueue appends after tail, dequeue
 * takes from head and returns null when empty, and size counts held items.
 */
package com.dalnefen.engine.data.queue;

public class LinkedQueue<T> {
	private QueueNode<T> head;
	private QueueNode<T> tail;
	private int size;
	
	public int getSize() {
		return size;
	}

	public void enqueue(T value) {
		if(head==null) {
			head = new QueueNode<T>(value, null);
			tail = head;
		}
		else {
			tail.next = new QueueNode<T>(value, null);
			tail = tail.next;
		}
		++size;
	}

	public T dequeue() {
		QueueNode<T> node = head;
		if(node!=null) {
			head = node.next;
			--size;
			return node.value;
		}
		
		return null;
	}
}
