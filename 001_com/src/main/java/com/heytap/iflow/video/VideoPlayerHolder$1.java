package com.heytap.iflow.video;
