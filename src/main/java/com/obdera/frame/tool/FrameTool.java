package com.obdera.frame.tool;

/**
 * 框架工具
 */
public class FrameTool {
}
