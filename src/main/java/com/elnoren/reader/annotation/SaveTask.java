/*
 * Thread that runs one save for its parser, holding the parser's saving flag true meanwhile.
 */
package com.elnoren.reader.annotation;

class SaveTask extends Thread {
    final PdfNoteXmlParser owner;

    SaveTask(PdfNoteXmlParser parser) {
        this.owner = parser;
    }

    @Override
    public void run() {
        owner.saving = true;
        owner.save();
        owner.saving = false;
    }
}
