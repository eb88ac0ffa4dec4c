package com.artifex.mupdf;

public class WordInfo2 extends d {
}
