/*
 * Receives each new or reopened charge file name from the creator.
 */
package com.fennelin.ecom.cif.file;

public interface FileNameCreatedListener {
	void fileNameCreated(FileNameCreatedEvent event);
}
