package com.elnoren.reader.curl;

/**
 * Mutable point and direction vector. Starts at the origin with scale 1; the vector starts at 0,0.
 */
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

  public CurlTransform(CurlMesh paramCurlMesh)
  {
    this.owner = paramCurlMesh;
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

  /**
   * Copies every field except the owner.
   */
  public void copyFrom(CurlTransform paramCurlTransform)
  {
    this.pointX = paramCurlTransform.pointX;
    this.pointY = paramCurlTransform.pointY;
    this.startX = paramCurlTransform.startX;
    this.startY = paramCurlTransform.startY;
    this.shiftX = paramCurlTransform.shiftX;
    this.shiftY = paramCurlTransform.shiftY;
    this.offsetX = paramCurlTransform.offsetX;
    this.vecX = paramCurlTransform.vecX;
    this.vecY = paramCurlTransform.vecY;
    this.scaleY = paramCurlTransform.scaleY;
    this.scaleX = paramCurlTransform.scaleX;
  }

  /**
   * The angle is in radians. x'=x·cos+y·sin and y'=-x·sin+y·cos rotate by the negative angle: π/2
   * turns (1,0) into (0,-1). Both point and vector turn about the origin.
   */
  public void rotate(double paramDouble)
  {
    double d1 = Math.cos(paramDouble);
    double d2 = Math.sin(paramDouble);
    double d3 = this.pointX * d1 + this.pointY * d2;
    double d4 = this.pointX * -d2 + this.pointY * d1;
    this.pointX = d3;
    this.pointY = d4;
    double d5 = this.vecX * d1 + this.vecY * d2;
    double d6 = d1 * this.vecY + -d2 * this.vecX;
    this.vecX = d5;
    this.vecY = d6;
  }

  /**
   * Moves only the point; the vector and scale are unchanged.
   */
  public void translate(double paramDouble1, double paramDouble2)
  {
    this.pointX += paramDouble1;
    this.pointY += paramDouble2;
  }
}
