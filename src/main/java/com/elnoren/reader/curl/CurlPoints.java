/*
 * Holds the start, control and end coordinates of one curve as doubles, tied to a CurlMesh owner.
 */
package com.elnoren.reader.curl;

class CurlPoints
{
  public double controlX;
  public double controlY;
  public double endX;
  public double endY;
  public double startX;
  public double startY;
  final CurlMesh owner;

  CurlPoints(CurlMesh owner)
  {
    this.owner = owner;
  }
}
