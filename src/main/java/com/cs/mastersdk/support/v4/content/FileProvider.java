package com.cs.mastersdk.support.v4.content;

/**
 * 聚合sdk自己的FileProvider（清单里单独声明，authority为<包名>.LRMasterFileProvider）
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
