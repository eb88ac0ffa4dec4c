package com.artifex.mupdf;

public class d {
}
