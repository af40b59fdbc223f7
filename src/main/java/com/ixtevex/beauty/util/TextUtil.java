package com.ixtevex.beauty.util;

public class TextUtil {
}
