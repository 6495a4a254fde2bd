package com.sf.itsp.domain;

public class CustomizeTaskAbnormalPhotoResult  {
}
