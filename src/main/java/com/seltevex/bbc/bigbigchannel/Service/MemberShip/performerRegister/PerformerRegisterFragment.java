package com.seltevex.bbc.bigbigchannel.Service.MemberShip.performerRegister;

import androidx.fragment.app.Fragment;

/** The form fragment that its host screen opens. */
public class PerformerRegisterFragment extends Fragment {
}
