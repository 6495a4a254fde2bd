package com.sf.itsp.domain;

public class AbnormalPhotoResult  {
}
