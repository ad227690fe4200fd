package com.github.meltalia.rxretain;

public final class R {
}
