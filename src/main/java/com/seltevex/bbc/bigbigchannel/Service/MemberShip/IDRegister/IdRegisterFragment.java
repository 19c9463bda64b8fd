package com.seltevex.bbc.bigbigchannel.Service.MemberShip.IDRegister;

import androidx.fragment.app.Fragment;

/** The form fragment that its host screen opens. */
public class IdRegisterFragment extends Fragment {
}
