/*
 * Fixed-capacity list backed by an array, with checked insert, append, append-all, get and remove.
 * Inserting and removing shift the later elements so items always fill slots 0..count-1. An
 * operation that would pass capacity or use a bad index throws IndexOutOfBoundsException instead
 * of growing the array.
 */
package com.elnoren.reader.curl;

class BoundedList<T>
{
  private int count;
  final CurlMesh owner;
  private int capacity;
  private Object[] items;

  public BoundedList(CurlMesh owner, int capacity)
  {
    this.owner = owner;
    this.capacity = capacity;
    this.items = new Object[capacity];
  }

  public void insert(int index, T item)
  {
    // index may equal count, which appends; e.g. count 3 with capacity 4 and index 3 puts the item
    // in slot 3.
    if ((index < 0) || (index > this.count) || (this.count >= this.capacity))
      throw new IndexOutOfBoundsException();
    for (int i = this.count; i > index; i--)
      this.items[i] = this.items[(i - 1)];
    this.items[index] = item;
    this.count = (1 + this.count);
  }

  public void add(T item)
  {
    if (this.count >= this.capacity)
      throw new IndexOutOfBoundsException();
    this.items[this.count++] = item;
  }

  public void addAll(BoundedList<T> other)
  {
    // The whole batch is checked before anything is copied, so an addAll that fails adds nothing.
    if (this.count + other.size() > this.capacity)
      throw new IndexOutOfBoundsException();
    for (int i = 0; i < other.size(); i++)
    {
      this.items[this.count++] = other.get(i);
    }
  }

  public void clear()
  {
    this.count = 0;
  }

  public T get(int index)
  {
    if ((index < 0) || (index >= this.count))
      throw new IndexOutOfBoundsException();
    return (T)this.items[index];
  }

  public T removeAt(int index)
  {
    if ((index < 0) || (index >= this.count))
      throw new IndexOutOfBoundsException();
    Object item = this.items[index];
    for (int i = index; i < -1 + this.count; i++)
      this.items[i] = this.items[(i + 1)];
    this.count = (-1 + this.count);
    return (T)item;
  }

  public int size()
  {
    return this.count;
  }
}
