package app.fileloader;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import loadoptions.LoadOptions;

/**
 * Accepts every File and wraps it unchanged in a FileResource; the size and options are ignored.
 */
public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(File source, LoadOptions options) {
        return true;
    }

    @Override
    public Resource<File> decode(File path,int imageWidth ,int imageHeight ,LoadOptions options) {
        return  new FileResource(path);
    }
}
