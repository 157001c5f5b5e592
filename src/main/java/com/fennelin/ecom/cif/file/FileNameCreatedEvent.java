package com.fennelin.ecom.cif.file;

/**
 * Tells the listeners the name of the charge file to write to from now on.
 */
public class FileNameCreatedEvent {
	private String fileName;

	public FileNameCreatedEvent(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		return "FileNameCreatedEvent [fileName=" + fileName + "]";
	}
}
