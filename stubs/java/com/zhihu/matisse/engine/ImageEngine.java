// Stand-in for the Matisse image picker (com.zhihu.matisse): image engine marker (the system picker displays).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
