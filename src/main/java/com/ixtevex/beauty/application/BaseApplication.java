package com.ixtevex.beauty.application;

public class BaseApplication {
}
