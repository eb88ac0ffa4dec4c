package com.elnoren.reader.curl;

/**
 * Fixed-capacity list that never grows; exceeding the capacity throws IndexOutOfBoundsException.
 */
class BoundedList<T>
{
  private int count;
  final CurlMesh owner;
  private int capacity;
  private Object[] items;

  public BoundedList(CurlMesh paramCurlMesh, int paramInt)
  {
    this.owner = paramCurlMesh;
    this.capacity = paramInt;
    this.items = new Object[paramInt];
  }

  /**
   * The index may equal the size, which appends. A full list throws even for a valid index.
   */
  public void insert(int paramInt, T paramT)
  {
    if ((paramInt < 0) || (paramInt > this.count) || (this.count >= this.capacity))
      throw new IndexOutOfBoundsException();
    for (int i = this.count; i > paramInt; i--)
      this.items[i] = this.items[(i - 1)];
    this.items[paramInt] = paramT;
    this.count = (1 + this.count);
  }

  public void add(T paramT)
  {
    if (this.count >= this.capacity)
      throw new IndexOutOfBoundsException();
    Object[] arrayOfObject = this.items;
    int i = this.count;
    this.count = (i + 1);
    arrayOfObject[i] = paramT;
  }

  /**
   * Capacity is checked up front, so an overflowing addAll adds nothing.
   */
  public void addAll(BoundedList<T> paramBoundedList)
  {
    if (this.count + paramBoundedList.size() > this.capacity)
      throw new IndexOutOfBoundsException();
    for (int i = 0; i < paramBoundedList.size(); i++)
    {
      Object[] arrayOfObject = this.items;
      int j = this.count;
      this.count = (j + 1);
      arrayOfObject[j] = paramBoundedList.get(i);
    }
  }

  /**
   * Only the count is reset; old references stay in the array until they are overwritten.
   */
  public void clear()
  {
    this.count = 0;
  }

  public T get(int paramInt)
  {
    if ((paramInt < 0) || (paramInt >= this.count))
      throw new IndexOutOfBoundsException();
    return (T)this.items[paramInt];
  }

  /**
   * Later items shift left; the vacated last slot keeps its old reference.
   */
  public T removeAt(int paramInt)
  {
    if ((paramInt < 0) || (paramInt >= this.count))
      throw new IndexOutOfBoundsException();
    Object localObject = this.items[paramInt];
    for (int i = paramInt; i < -1 + this.count; i++)
      this.items[i] = this.items[(i + 1)];
    this.count = (-1 + this.count);
    return (T)localObject;
  }

  public int size()
  {
    return this.count;
  }
}
