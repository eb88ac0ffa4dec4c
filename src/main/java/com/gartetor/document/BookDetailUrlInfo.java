package com.gartetor.document;

/**
 * A link to the details of a book.
 */
public class BookDetailUrlInfo {
}
