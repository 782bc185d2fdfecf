package com.valnevan.webasd;

import com.talvarex.util.DownloadEventListener;
import com.talvarex.util.DownloadableFileMetaData;

/**
 * should be able to put files into the download manager, decide to skip the ones that have already been
 * saved
 */
public interface OverlayDataFromDownloadManager extends DownloadEventListener {
	public static final String DOWNLOAD_DENIED = "no download"; //$NON-NLS-1$
	public static final String OPERATION_UNNECESSARY = "Overlay has no large files to download, so this operation is unnecessary"; //$NON-NLS-1$

	/**
	 * Called for every configured file, whether it was newly queued or already saved.
	 */
	void addDownloadMetadata(DownloadableFileMetaData downloadableFileMetaData);

	/**
	 * Called only for files whose metadata already exists in the automatic persistent preferences.
	 * Such files are not queued again.
	 */
	void addFileMetadataToSkipList(DownloadableFileMetaData downloadableFileMetaData);

	void removeFileMetadataFromSkipListByName(String fileName);

}
