package com.renridor.socketlib;

public final class R {
}
