/*
 * Mutable 2D state for a mesh. A point and a direction vector rotate together, and a translation
 * moves only the point. The start, shift, offset and scale values are copied by copyFrom, but no
 * method here changes them. The scales start at 1 and every other value starts at 0.
 */
package com.elnoren.reader.curl;

class CurlTransform
{
  public double offsetX;
  public double pointX;
  public double pointY;
  public double scaleX;
  public double scaleY;
  public double shiftX;
  public double shiftY;
  public double startX;
  public double startY;
  public double vecX;
  public double vecY;
  final CurlMesh owner;

  public CurlTransform(CurlMesh owner)
  {
    this.owner = owner;
    this.offsetX = 0.0D;
    this.shiftY = 0.0D;
    this.shiftX = 0.0D;
    this.startY = 0.0D;
    this.startX = 0.0D;
    this.pointY = 0.0D;
    this.pointX = 0.0D;
    this.scaleX = 1.0D;
    this.scaleY = 1.0D;
  }

  public void copyFrom(CurlTransform other)
  {
    this.pointX = other.pointX;
    this.pointY = other.pointY;
    this.startX = other.startX;
    this.startY = other.startY;
    this.shiftX = other.shiftX;
    this.shiftY = other.shiftY;
    this.offsetX = other.offsetX;
    this.vecX = other.vecX;
    this.vecY = other.vecY;
    this.scaleY = other.scaleY;
    this.scaleX = other.scaleX;
  }

  public void rotate(double angle)
  {
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // The rotation is clockwise by angle in the usual orientation; e.g. angle π/2 sends point (1,
    // 0) to (0, -1).
    double x = this.pointX * cos + this.pointY * sin;
    double y = this.pointX * -sin + this.pointY * cos;
    this.pointX = x;
    this.pointY = y;
    double vx = this.vecX * cos + this.vecY * sin;
    double vy = cos * this.vecY + -sin * this.vecX;
    this.vecX = vx;
    this.vecY = vy;
  }

  public void translate(double dx, double dy)
  {
    // Only the point moves, because vec is a direction and is not affected by translation.
    this.pointX += dx;
    this.pointY += dy;
  }
}
