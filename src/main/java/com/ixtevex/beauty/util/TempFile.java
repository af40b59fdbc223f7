package com.ixtevex.beauty.util;

public class TempFile {
}
