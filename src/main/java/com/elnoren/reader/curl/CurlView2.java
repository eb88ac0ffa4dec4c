/*
 * A two-page curl view where page rect 1 holds the left page, page rect 2 holds the right page,
 * and a spare mesh draws whichever page is being curled. A drag or tap calls startCurl, which
 * swaps the spare mesh with the left or right mesh and sets curlState to 1 or 2. Each drag
 * position then goes through applyCurlPosition and constrainDrag to bend the spare mesh. On
 * release, animateCurl starts an animation that advanceAnimation steps frame by frame until it
 * swaps meshes back, resets curlState to 0 and asks the provider to prepare pages. Every bitmap
 * attach that returns -1 is retried once after trimming the provider's cache.
 */
package com.elnoren.reader.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.elnoren.reader.document.BitmapInfo;

public class CurlView2 extends CurlView {

    /**
     * Time of the last accepted page switch; page switches closer together than
     * {@link #switchIntervalMillis} are ignored.
     */
    private long lastSwitchTime = -1;

    /**
     * Minimum gap in milliseconds between accepted curls; startCurl compares it with
     * lastSwitchTime.
     */
    private long switchIntervalMillis = 1000;

    public CurlView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateBitmaps(int whichPageNum) {
        // Nothing is drawn until a provider exists and the view has a nonzero size. When
        // whichPageNum is 0, old bitmaps are recycled and both meshes are also passed to
        // updateMesh; for other values only the attachments and vertices are refreshed.
        if (pageProvider != null && viewWidth > 0 && viewHeight > 0) {
            if (whichPageNum == 0) {
                recycleBitmaps();
            }
            boolean hasRight = false;
            // The right mesh is filled only when a following spread exists; the left mesh is
            // always filled.
            if (pageProvider.hasSpreadAfter()) {
                BitmapInfo right = pageProvider.getNextBitmapInfo("R");
                // When attach returns -1, the cache is trimmed and the attach is retried once. The
                // left page skips its own trim when the right page already did one.
                if (attachBitmap(rightMesh, right, "R") == -1) {
                    pageProvider.trimCache(1);
                    attachBitmap(rightMesh, right, "R");
                    hasRight = true;
                }
                rightMesh.updateVertices(renderer.getPageRect(2), true);
                if (whichPageNum == 0)
                    updateMesh(rightMesh, false);
            }
            BitmapInfo left = pageProvider.getCurrentBitmapInfo("L");
            if (attachBitmap(leftMesh, left, "L") == -1) {
                if (!hasRight) {
                    pageProvider.trimCache(1);
                }
                attachBitmap(leftMesh, left, "L");
            }
            leftMesh.updateVertices(renderer.getPageRect(1), true);
            if (whichPageNum == 0) {
                updateMesh(leftMesh, true);
            }

        }
    }

    @Override
    protected void animateCurl(boolean endInCurl) {

        this.curlForward = endInCurl;
        // Rect 2 is the right page and rect 1 the left; the local names say which way a curl from
        // that side turns.
        RectF ltr = renderer.getPageRect(2);
        RectF rtl = renderer.getPageRect(1);
        // Only an active curl (1 = left, 2 = right) animates; in idle state 0 nothing happens.
        if (curlState == 1 || curlState == 2) {
            animStart.set(curlComponent.startPoint);
            animStartTime = System.currentTimeMillis();

            if (endInCurl) {
                if (curlState == 1) {
                    setAnimationTarget(ltr);
                } else {
                    prepareAnimation(ltr, rtl, true);
                }
            } else {
                if (curlState == 2) {
                    setAnimationTarget(ltr);
                } else {
                    prepareAnimation(ltr, rtl, false);
                }
            }
            animating = true;
            requestRender();
        }
    }

    @Override
    protected void startCurl(int page) {
        // The first call only records the time. For example, calls at 0, 600 and 1200 ms accept
        // the first and third and drop the second, because 600 is under the 1000 ms gap. A dropped
        // call returns before setPageSwipe, so meshes and curlState stay unchanged.
        if (lastSwitchTime == -1) {
            lastSwitchTime = System.currentTimeMillis();
        } else {
            long current = System.currentTimeMillis();
            if (current - lastSwitchTime < switchIntervalMillis) {
                return;
            } else {
                lastSwitchTime = current;
            }
        }
        pageProvider.setPageSwipe(page);
        switch (page) {

            // 左页与备用页交换
            case 1: {
                // Both meshes leave the renderer before the swap, so the old left mesh becomes the
                // spare that curls while the new left mesh gets the previous page from turnBack.
                renderer.removePage(leftMesh);
                renderer.removePage(spareMesh);
                CurlMesh tmp = leftMesh;
                leftMesh = spareMesh;
                spareMesh = tmp;
                if (pageProvider.hasPageBefore()) {
                    BitmapInfo bitmapInfo = pageProvider.turnBack();
                    if (bitmapInfo != null) {
                        if (attachBitmap(leftMesh, bitmapInfo, "L-curl") == -1) {
                            pageProvider.trimCache(1);
                            attachBitmap(leftMesh, bitmapInfo, "L-curl-reset");
                        }
                        leftMesh.updateVertices(renderer.getPageRect(1), true);
                        leftMesh.setFlipped(false);
                        updateMesh(leftMesh, true);
                    }
                }

                // The spare mesh now holds the page that was showing; it is laid over the left
                // rect unflipped so the drag can curl it.
                spareMesh.updateVertices(renderer.getPageRect(1), true);
                spareMesh.setFlipped(false);
                updateMesh(spareMesh, true);
                curlState = 1;
                break;
            }

            // 右页与备用页交换
            case 2: {
                // Mirror of case 1 for the right side: turnForward fills the new right mesh and
                // the old right mesh becomes the curling spare.
                renderer.removePage(rightMesh);
                renderer.removePage(spareMesh);
                CurlMesh tmp = rightMesh;
                rightMesh = spareMesh;
                spareMesh = tmp;
                if (pageProvider.hasSpreadAfter()) {
                    BitmapInfo bitmapInfo = pageProvider.turnForward();
                    if(bitmapInfo  !=null) {
                        if (attachBitmap(rightMesh, bitmapInfo, "R-curl") == -1) {
                            pageProvider.trimCache(1);
                            attachBitmap(rightMesh, bitmapInfo, "R-curl-reset");
                        }
                        rightMesh.updateVertices(renderer.getPageRect(2), true);
                        rightMesh.setFlipped(false);
                        updateMesh(rightMesh, false);
                    }
                }

                spareMesh.updateVertices(renderer.getPageRect(2), true);
                spareMesh.setFlipped(false);
                updateMesh(spareMesh, false);
                curlState = 2;
                Log.d("CurlView", "mPageCurl.isTwoPages:" + spareMesh.hasBackTexture);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void advanceAnimation() {
        if (animating) {
            long time = System.currentTimeMillis();
            // Once animDuration has passed, the curled spare mesh is swapped back into the page
            // slot it covers, and the mesh it replaces becomes the new spare.
            if (time >= animStartTime + animDuration) {
                // 动画结束, 交换备用页和目标页
                int oldState = curlState;
                int newState = 1;

                // animPages chooses the slot: 2 puts the spare back as the right mesh, 1 as the
                // left mesh. A forward curl swaps the textures so the turned-over side faces up.
                if (animPages == 2) {
                    CurlMesh source = spareMesh;
                    CurlMesh target = rightMesh;
                    source.updateVertices(renderer.getPageRect(2), true);
                    source.setFlipped(false);
                    source.reset();
                    if (curlForward) {
                        source.swapTextures();
                    }
                    renderer.removePage(target);
                    spareMesh = target;
                    rightMesh = source;
                    newState = rightMesh.getState();
                    // currentPage moves by two pages, one spread, only when the release asked for
                    // a page shift.
                    if (curlState == 1 && pageShift) {
                        currentPage = currentPage - 2;
                    }
                } else if (animPages == 1) {
                    CurlMesh source = spareMesh;
                    CurlMesh target = leftMesh;
                    source.updateVertices(renderer.getPageRect(1), true);
                    source.setFlipped(false);
                    source.reset();
                    if (curlForward) {
                        source.swapTextures();
                    }
                    renderer.removePage(target);
                    if (!singlePage) {
                        renderer.removePage(source);
                    }
                    spareMesh = target;
                    leftMesh = source;
                    newState = leftMesh.getState();
                    if (curlState == 2 && pageShift) {
                        currentPage = currentPage + 2;
                    }
                }
                // The state is cleared before preparePages, which gets both the curl side that
                // just ended and the state of the mesh now in the slot.
                curlState = 0;
                animating = false;
                requestRender();
                pageProvider.preparePages(oldState, newState, pageShift);
            } else {
                // 动画进行中,根据进度计算出新的坐标
                curlComponent.startPoint.set(animStart);
                // The square root eases the motion out: at a quarter of animDuration the ratio is
                // 0.5, so the curl point is already halfway from animStart to animEnd.
                float ratio = (float) Math.sqrt((double) (time - animStartTime) / animDuration);
                curlComponent.startPoint.x += (animEnd.x - animStart.x) * ratio;
                curlComponent.startPoint.y += (animEnd.y - animStart.y) * ratio;
                applyCurlPosition(curlComponent);
            }
        }
    }

    @Override
    public boolean handleTouchUp(MotionEvent e) {
        // Without a page shift, the provider is set back to the curled side and the curl animates
        // back; otherwise it completes. The event is always reported as handled.
        pageShift = needsPageShift();
        if (!pageShift) {
            pageProvider.setCurrentPage(curlState);
            animateCurl(false);

        } else {
            animateCurl(true);
        }

        return true;
    }

    @Override
	protected void applyCurlPosition(CurlComponent curlComponent) {

        // The base radius is one eighth of the page width, scaled by 1 minus the offset and
        // floored at 0. For example, an offset of 0.5 halves it to a sixteenth of the width, and
        // an offset of 1 or more gives a flat fold.
        double radius = renderer.getPageRect(2).width() / 8f;
        float xRate = Math.max(1 - curlComponent.offset, 0);
        radius *= xRate;
        this.curlPoint.set(curlComponent.startPoint);

        this.dragVector.x = curlPoint.x - dragStart.x;
        this.dragVector.y = curlPoint.y - dragStart.y;
        float pageWidth = renderer.getPageRect(2).width();

        float dragDistance = (float) Math.sqrt(this.dragVector.x * this.dragVector.x + this.dragVector.y * this.dragVector.y);

        double halfTurn = Math.PI * radius;

        // When the drag leaves less than a half turn (pi times radius) of the doubled page width,
        // the curl shrinks to fit. For example, width 1.0 and drag 1.8 give a half turn of 0.2 and
        // a radius of about 0.064. The result never goes below 0.
        if (dragDistance > pageWidth * 2 - halfTurn) {
            halfTurn = Math.max(pageWidth * 2 - dragDistance, 0f);
            radius = halfTurn / Math.PI;
        }

        // Once the drag exceeds the half turn, the curl point trails the finger by half the excess
        // along the drag direction. Below it, the point leads by radius times sin(pi times
        // sqrt(dragDistance/halfTurn)), which is 0 with no drag and at a drag of a half turn.
        if (dragDistance >= halfTurn) {
            double shift = (dragDistance - halfTurn) / 2;
            this.curlPoint.x -= shift * dragVector.x / dragDistance;
            this.curlPoint.y -= shift * dragVector.y / dragDistance;
        } else {
            double shift = radius * Math.sin(Math.PI * Math.sqrt(dragDistance / halfTurn));
            this.curlPoint.x += shift * dragVector.x / dragDistance;
            this.curlPoint.y += shift * dragVector.y / dragDistance;
        }

        constrainDrag(curlPoint, dragVector, radius);
    }


    @Override
    protected void constrainDrag(PointF curlPos, PointF dragVector, double radius) {

        // For a right-page curl, the fold area is the right rect. While dragging, it is shrunk by
        // the view offsets; during the animation the full rect is used so the curl can reach the
        // true edges.
        if (curlState == 2) {
			RectF ltr = renderer.getPageRect(2);
			
			if(!animating){
			    ltr = insetRect(ltr);
			}
			// A curl point at or past the right edge means there is nothing to fold, so the spare
			// mesh is flattened and no curl is applied.
			if (curlPos.x >= ltr.right) {
				spareMesh.reset();
				requestRender();
				return;
			}

            if (curlPos.x < ltr.left) {
                curlPos.x = ltr.left;
            }
            if (dragVector.y != 0) {
                float leftx = ltr.left;
                float ytopy = ltr.top;
                float ybottomy = ltr.bottom;
                float intersectiony;
                // 沿顶点和拖动点画一条直线，计算出该直线和底部y的相交点，看x是否在range之内，如果不在，应该限制为range的边界
                intersectiony = (curlPos.x - leftx) * dragVector.x / dragVector.y + curlPos.y;


                // When the fold line would leave the page above the top or below the bottom, the
                // direction is replaced by one perpendicular to the line from the curl point to
                // that corner on the left edge. For example, a curl point at (0.5, 0.2) with left
                // 0 and top 0 gives the direction (0.2, -0.5).
                if (dragVector.y < 0 && intersectiony < ytopy) { // 负数方向
                    dragVector.x = curlPos.y - ytopy;
                    dragVector.y = leftx - curlPos.x;
                } else if (dragVector.y > 0 && intersectiony > ybottomy) {
                    dragVector.x = ybottomy - curlPos.y;
                    dragVector.y = curlPos.x - leftx;
                }

            }

        }
        else if (curlState == 1) {
            // Mirror of the right-page case for a left-page curl: the fold is limited by the left
            // edge, clamped at the right edge, and bent toward the corners on the right edge.
            RectF rtl = renderer.getPageRect(1);
            if (!animating) {
                rtl = insetRect(rtl);
            }

            if (curlPos.x <= rtl.left) {
                spareMesh.reset();
                requestRender();
                return;
            }
            if (curlPos.x > rtl.right) {
                curlPos.x = rtl.right;
            }
            if (dragVector.y != 0) {
                float rightx = rtl.right;
                float ytopy = rtl.top;
                float ybottomy = rtl.bottom;
                float intersectiony;
                // 沿顶点和拖动点画一条直线，计算出该直线和底部y的相交点，看x是否在range之内，如果不在，应该限制为range的边界
                intersectiony = (curlPos.x - rightx) * dragVector.x / dragVector.y + curlPos.y;

                if (dragVector.y < 0 && intersectiony < ytopy) { // 负数方向
                    dragVector.x = ytopy - curlPos.y;
                    dragVector.y = curlPos.x - rightx;
                } else if (dragVector.y > 0 && intersectiony > ybottomy) {
                    dragVector.x = curlPos.y - ybottomy;
                    dragVector.y = rightx - curlPos.x;
                }

            }
        }

        // The direction is normalised to unit length before it reaches updateCurl; a zero-length
        // direction flattens the spare mesh instead.
        double dist = Math.sqrt(dragVector.x * dragVector.x + dragVector.y * dragVector.y);
        if (dist != 0) {
            dragVector.x /= dist;
            dragVector.y /= dist;

            spareMesh.updateCurl(curlPos, dragVector, radius);
        } else {
            spareMesh.reset();
        }

        requestRender();
    }

    @Override
    public void beginDrag(MotionEvent e, int direction) {
        if (!animating && pageProvider != null) {
            // The provider is notified and the touch is tracked only when no animation is running.
            // dragStart is then moved to the outer edge of the side being curled: the left edge
            // for going back, the right edge for going forward.
            pageProvider.notifyState(4);
            RectF ltr = renderer.getPageRect(2);
            RectF rtl = renderer.getPageRect(1);

            trackTouch(e, e.getX(), e.getY());
            setDragStartPostion(ltr);

            if (direction < 0) {
                if (pageProvider.hasPageBefore()) {
                    dragStart.x = rtl.left;
                    startCurl(1);
                    dragSide = 1;
                }
            } else if (direction > 0) {
                if (pageProvider.hasSpreadAfter()) {
                    dragStart.x = ltr.right;
                    // A true result from handleGesture takes over the forward drag, and no curl
                    // starts.
                    if (handleGesture("singleTapScroll")) {
                        return;
                    }
                    startCurl(2);
                    dragSide = 2;
                }
            }

            if (dragSide == 0) {

            }
        }
    }

    @Override
    protected void prepareAnimation(RectF ltr, RectF rtl, boolean rightToleft) {

        // The animation ends at the drag start point unless the curl side matches the direction;
        // then its x is moved to the left page's left edge. animPages is always 1 here.
        animEnd.set(dragStart);
        if (rightToleft) {
            if (curlState == 2)
                animEnd.x = rtl.left;
        } else {
            if (curlState == 1)
                animEnd.x = rtl.left;
        }
        animPages = 1;
    }

    @Override
	public void handleTap(MotionEvent e, float xx, float yy) {
        if (!animating && pageProvider != null) {
            RectF ltr = renderer.getPageRect(2);
            RectF rtl = renderer.getPageRect(1);

            trackTouch(e, xx, yy);
            setDragStartPostion(ltr);

            // w is half the view width and h a third of its height. x ≤ w curls back, x > 3·w
            // curls forward, and taps in between go to the centre handlers. For example, with a
            // height of 900, a middle tap with y between 300 and 600 calls onCenterTap.
            int x = (int) xx;
            int y = (int) yy;
            int w = viewWidth / 2;
            int h = viewHeight / 3;
            if (x <= w) {
                if (pageProvider.hasPageBefore()) {
                    prepareTapCurl(y, h, rtl, ltr, false);
                    startCurl(1);
                }
            } else if (x > w * 3) {
                if (pageProvider.hasSpreadAfter()) {
                    prepareTapCurlOnPage(y, h, ltr, true);
                    if (handleGesture("singleTapConfirmed")) {
                        return;
                    }
                    startCurl(2);
                }
            } else {
                // centre area
                if (y > h && y < h * 2) {
                    pageProvider.onCenterTap();
                    return;
                } else {
                    if (handleCenterTap(x, y)) {
                        return;
                    }
                }
            }
            // Reached after a tap starts a curl, or when no page exists in that direction.
            // animateCurl does nothing unless curlState is 1 or 2.
            animateCurl(true);
        }
    }

    @Override
    protected void initBackground() {
        // Built once and rebuilt only after bgDirty is set. The right background shows the
        // provider bitmap and the left shows its horizontal mirror, so the two halves face each
        // other.
        if (bgInfo == null || bgDirty) {
            bgInfo = pageProvider.getBitmapInfoForSize(viewWidth, viewHeight);
            Bitmap backSide = flipBitmap(bgInfo.getBitmap(), 0);
            if (attachBitmap(rightBg, bgInfo, "BG") == -1) {
                pageProvider.trimCache(1);
                attachBitmap(rightBg, bgInfo, "BG");
            }
            rightBg.updateVertices(renderer.getPageRect(2), false);
            rightBg.reset();
            renderer.addPage(rightBg);
            BitmapInfo bgInfoLeft = new BitmapInfo(backSide, null, 0);
            if (attachBitmap(leftBg, bgInfoLeft, "BG") == -1) {
                pageProvider.trimCache(1);
                attachBitmap(leftBg, bgInfoLeft, "BG");
            }
            leftBg.updateVertices(renderer.getPageRect(1), false);
            leftBg.reset();
            bgDirty = false;
            renderer.addPage(leftBg);
        }
    }

    @Override
    public void refreshBackground() {

        // Runs only when at least one offset is nonzero; it re-attaches textures but neither moves
        // vertices nor adds pages to the renderer.
        if (offsetLeft != 0 || offsetY != 0 || offsetX != 0 || offsetRight != 0) {
            bgInfo = pageProvider.getBitmapInfoForSize(viewWidth, viewHeight);
            if (attachBitmap(rightBg, bgInfo, "BG") == -1) {
                pageProvider.trimCache(1);
                attachBitmap(rightBg, bgInfo, "BG");
            }

            Bitmap backSide = flipBitmap(bgInfo.getBitmap(), 0);
            BitmapInfo bgInfoLeft = new BitmapInfo(backSide, null, 0);
            if (attachBitmap(leftBg, bgInfoLeft, "BG") == -1) {
                pageProvider.trimCache(1);
                attachBitmap(leftBg, bgInfoLeft, "BG");
            }
        }
    }

    /**
     * 生成翻转图像
     *
     * @param b   bitmap
     * @param rev 水平翻转(0) 或者 垂直翻转1
     * @return 翻转图像
     */
    public static Bitmap flipBitmap(Bitmap b, int rev) {
        // Only rev 0 or 1 builds a matrix; any other value returns null. Matrix values are
        // row-major, so a -1 in the first slot mirrors x and a -1 in the fifth slot mirrors y.
        Bitmap bitmap = null;
        float[] values = null;
        switch (rev) {
            // mirror horizontally
            case 0:
                values = new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1};
                break;
            // mirror vertically
            case 1:
                values = new float[]{1, 0, 0, 0, -1, 0, 0, 0, 1};
                break;
        }
        if (values != null) {
            Matrix m = new Matrix();
            m.setValues(values);
            // Filtering is turned on; the source bitmap is left as it is.
            bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        }

        return bitmap;
    }

    /**
     * 内缩边距
     */
    private RectF insetRect(RectF r) {
        // A new rect is returned, so the renderer's page rect is not changed. Both offsets go
        // through toPageWidth; for example, a rect from 0 to 1 with a converted x offset of 0.1
        // becomes 0.1 to 0.9.
        RectF rect = new RectF();

        float ox = renderer.toPageWidth(offsetX);
        float oy = renderer.toPageWidth(offsetY);

        rect.left = r.left + ox;
        rect.right = r.right - ox;
        rect.top = r.top + oy;
        rect.bottom = r.bottom - oy;


        return rect;
    }

    @Override
    public Bitmap getViewBitmap() {

        // The width is doubled so the bitmap covers both pages of the spread.
        return pageProvider.renderPageBitmap(viewWidth * 2, viewHeight, scale);

    }

}
