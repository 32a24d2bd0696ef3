/*
 * Resolves document, content and file URIs to filesystem paths, creates files and folders, reads a
 * file into memory, lists a folder and extracts zip archives. getFilePath chooses a branch by
 * provider authority or URI scheme and, for download, media and plain content URIs, passes a
 * content URI to getDataColumn, which reads the _data column of the first matching row. unzip
 * walks every archive entry, checks each destination against the target folder with isWithinFolder
 * before creating it, and copies file contents through buffered streams.
 */
package app.util

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import app.util2.Logger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object FileUtils {
    /**
     * Log tag, the simple class name.
     */
    val TAG = FileUtils::class.java.simpleName

    /**
     * Returns null when no branch can resolve the URI. External storage documents are mapped only
     * for the primary volume, download documents need a numeric id, and media documents need an
     * image, video or audio type. Other content URIs are queried directly and file URIs return
     * their path.
     */
    fun getFilePath(context: Context, uri: Uri): String? {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents" == uri.authority) {
                // Document ids here have the form "volume:relative/path"; "primary:Music/a.mp3"
                // gives the external storage root plus "/Music/a.mp3".
                val docId = DocumentsContract.getDocumentId(uri)
                val split =
                    docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                return if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory()
                        .toString() + "/" + split[1]
                } else {
                    null
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority
            ) {
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    id.toLongOrNull() ?: return null
                )
                return getDataColumn(context, contentUri, null, null)
            } else if ("com.android.providers.media.documents" == uri.authority
            ) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split =
                    docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                // For a type other than image, video or audio this stays null and null is returned.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                if (contentUri == null) return null
                // The row id is bound through selectionArgs, not concatenated into the selection
                // text.
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For this one photos authority the last path segment is returned as the path; every
            // other content URI is looked up through getDataColumn.
            return if ("com.google.android.apps.photos.content" == uri.authority) uri.lastPathSegment else getDataColumn(
                context,
                uri,
                null,
                null
            )
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Creates missing parent folders and an empty file if none exists; an existing file is left
     * untouched. createNewFile may throw IOException, which the caller receives.
     */
    @Throws(IOException::class)
    fun createFile(folderPath: String?, fileName: String): File {
        val folder = File(folderPath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val filePath = folder.absolutePath + "/" + fileName
        val file = File(filePath)
        if (!file.exists()) {
            file.createNewFile()
        }

        Log.e(TAG, "创建文件路径:$filePath")
        return File(file.absolutePath)
    }

    /**
     * Projects only the _data column and returns its value from the first row, or null when the
     * query gives no cursor or no rows. The finally block closes the cursor on every path,
     * including an exception from getColumnIndexOrThrow. A null uri fails at the !! before any
     * query.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri?, selection: String?, selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )
        try {
            val cr: ContentResolver = context.contentResolver
            cursor = cr.query(
                uri!!, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(column)
                val path = cursor.getString(index)
                return path
            } else {
                return null
            }
        } finally {
            if (cursor != null) cursor.close()
        }
    }

    /**
     * listFiles gives null when the path is not a readable directory, and then null is returned;
     * an existing empty directory gives an empty list. Entries keep the order listFiles returns.
     */
    fun listFilePaths(folderPath: String?): List<String>? {
        val folder = File(folderPath)
        val files = folder.listFiles()
        if (files == null) {
            Log.e("error", "空目录")
            return null
        }
        val filePathList = mutableListOf<String>()
        for (file in files) {
            val filePath = file.absolutePath
            filePathList.add(filePath)
        }
        return filePathList
    }

    /**
     * The buffer is sized from available() and filled by one read call; any exception, such as a
     * missing file, gives null.
     */
    fun readFileBytes(filePath: String?): ByteArray? {
        var buff: ByteArray? = null
        try {
            val file = FileInputStream(filePath)
            val length = file.available()
            buff = ByteArray(length)
            file.read(buff)
            file.close()
        } catch (e: Exception) {
            e.printStackTrace()
            buff = null
        }
        return buff
    }


    /**
     * Directory entries are created at targetFolderPath/entryName. File entries lose their first
     * path component, so "top/sub/a.txt" is written as "sub/a.txt". If the target path contains
     * "zip", it is cut before the first occurrence and stays cut for all later entries:
     * "/data/x/zipout" becomes "/data/x/". Any escaping entry throws IOException and stops
     * extraction, leaving files already written.
     */
    @Throws(IOException::class)
    fun unzip(zipPath: String?, targetFolderPath: String, deleteZip: Boolean) {
        var targetFolderPath = targetFolderPath
        val zipFile: ZipFile = ZipFile(zipPath)
        try {
        val entries = zipFile.entries()
        while (entries.hasMoreElements()) {
            val entry: ZipEntry = entries.nextElement()
            // 获取zip包中当前条目的名称
            val entryName = entry.name
            // 将解压路径和条目名称拼接起来
            val fullPath = "$targetFolderPath/$entryName"
            if (entry.isDirectory) {
                // 如果当前条目是目录，则在目标目录中创建对应的目录
                val dir = File(fullPath)
                if (!isWithinFolder(File("$targetFolderPath/"), dir)) {
                    throw IOException("Zip entry is outside the target folder: $entryName")
                }
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            } else {
                // 如果当前条目是文件，则将其写入目标目录中的相应位置
                val indexOfSlash = fullPath.indexOf("/")
                val dir = fullPath.substring(
                    0, indexOfSlash
                )

                if (targetFolderPath.contains("zip")) {
                    targetFolderPath =
                        targetFolderPath.substring(0, targetFolderPath.indexOf("zip"))
                }

                val targetFolder = File(targetFolderPath)

                if (!targetFolder.exists()) {
                    targetFolder.mkdirs()
                }

                val bos: BufferedOutputStream
                val packFileName = entryName.substring(
                    entryName.indexOf("/") + 1,
                    entryName.length
                )

                val outFile = File(targetFolderPath + "/" + packFileName)
                // Canonical path check: an entry name whose ".." segments resolve outside the
                // target folder stops extraction with IOException before anything is written for
                // it.
                if (!isWithinFolder(File("$targetFolderPath/"), outFile)) {
                    throw IOException("Zip entry is outside the target folder: $entryName")
                }
                // Parent folders are created here because a file entry can come before its
                // directory entry, or the archive may have no directory entries.
                outFile.parentFile?.mkdirs()
                bos = BufferedOutputStream(FileOutputStream(outFile))
                // use closes the entry stream, and the finally closes the output file even when
                // the copy throws.
                try {
                    val bis = BufferedInputStream(zipFile.getInputStream(entry))
                    bis.use {
                        val buf = ByteArray(1024)
                        var len = 0
                        while ((bis.read(buf).also { len = it }) != -1) {
                            bos.write(buf, 0, len)
                        }
                    }
                } finally {
                    bos.close()
                }
            }
        }
        } finally {
            zipFile.close()
        }

        // Reached only when extraction finished without an exception. The archive is deleted only
        // if it exists and its name contains ".zip".
        if (deleteZip) {
            val zipFile1 = File(zipPath)
            if (zipFile1.exists()) {
                if (zipFile1.name.contains(".zip")) {
                    zipFile1.delete()

                    Logger.info("删除解压文件")
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling such as "/a/bc" from matching base "/a/b", and exact equality accepts the
     * base folder itself.
     */
    @Throws(IOException::class)
    private fun isWithinFolder(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }
}
